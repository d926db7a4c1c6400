// Stand-in for the Paper API: the entity types TrainBot spawns, all of them living.
package org.bukkit.entity;

public enum EntityType { ARMOR_STAND, PLAYER, MANNEQUIN }

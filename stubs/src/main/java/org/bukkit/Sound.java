// Stand-in for the Paper API: the sounds TrainBot plays.
package org.bukkit;

public enum Sound { ITEM_ARMOR_EQUIP_DIAMOND, ITEM_SHIELD_BLOCK, ITEM_SHIELD_BREAK }

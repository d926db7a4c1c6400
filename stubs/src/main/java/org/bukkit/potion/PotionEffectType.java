// Stand-in for the Paper API: the effect types TrainBot gives.
package org.bukkit.potion;

public enum PotionEffectType { SLOW_FALLING, GLOWING, FIRE_RESISTANCE, REGENERATION, ABSORPTION }

// Stand-in for the Paper API: the enchantments TrainBot puts on armour.
package org.bukkit.enchantments;

public enum Enchantment { PROTECTION, BLAST_PROTECTION, UNBREAKING }

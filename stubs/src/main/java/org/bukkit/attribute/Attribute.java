// Stand-in for the Paper API: the attribute TrainBot sets.
package org.bukkit.attribute;

public enum Attribute { MAX_HEALTH }

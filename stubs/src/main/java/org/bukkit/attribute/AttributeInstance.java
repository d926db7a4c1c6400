// Stand-in for the Paper API: an entity's value of one attribute.
package org.bukkit.attribute;

public class AttributeInstance {

    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public double getValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
}

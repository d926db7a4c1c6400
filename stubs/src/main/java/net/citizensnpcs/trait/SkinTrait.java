// Stand-in for the Citizens plug-in: the trait that keeps an NPC's skin name.
package net.citizensnpcs.trait;

public class SkinTrait {

    private String skinName;

    public String getSkinName() { return skinName; }
    public void setSkinName(String name, boolean forceUpdate) { skinName = name; }
}

/*
 * Mutable per-player bot options that TrainBotManager reads whenever it equips, buffs, shields or
 * moves a bot. Each option is a plain field with a getter and setter and no validation; defaults
 * give netherite armor with normal Protection, no extra effects, the shield on, unlimited totems
 * and no movement.
 */
package bene;

public class TrainBotSettings {

    // Armor — false = Netherite, true = Diamond
    private boolean helmetDiamond   = false;
    private boolean chestDiamond    = false;
    private boolean legsDiamond     = false;
    private boolean bootsDiamond    = false;

    // Armor protection type — false = normal Protection, true = Blast Protection
    private boolean helmetBlast     = false;
    private boolean chestBlast      = false;
    private boolean legsBlast       = false;
    private boolean bootsBlast      = false;

    // Potion effects
    private boolean slowFalling  = false;
    private boolean glowing      = false;
    private boolean fireRes      = false;

    // Shield — default true
    private boolean shieldBlock  = true;

    // Totem: -1 = unlimited, 0+ = finite count
    private int totemCount       = -1;

    // Behavior
    private boolean randomMove   = false;
    private boolean follow       = false;
    // Look at player
    private boolean lookAtPlayer = false;

    // Practice mode (internal state only)
    private boolean practiceMode = false;

    /**
     * False gives netherite, true gives diamond, in applyArmor.
     */
    public boolean isHelmetDiamond()   { return helmetDiamond; }
    public void setHelmetDiamond(boolean v) { this.helmetDiamond = v; }
    public boolean isChestDiamond()    { return chestDiamond; }
    public void setChestDiamond(boolean v)  { this.chestDiamond = v; }
    public boolean isLegsDiamond()     { return legsDiamond; }
    public void setLegsDiamond(boolean v)   { this.legsDiamond = v; }
    public boolean isBootsDiamond()    { return bootsDiamond; }
    public void setBootsDiamond(boolean v)  { this.bootsDiamond = v; }

    public boolean isHelmetBlast()     { return helmetBlast; }
    public void setHelmetBlast(boolean v) { this.helmetBlast = v; }
    public boolean isChestBlast()      { return chestBlast; }
    public void setChestBlast(boolean v)  { this.chestBlast = v; }
    public boolean isLegsBlast()       { return legsBlast; }
    public void setLegsBlast(boolean v)   { this.legsBlast = v; }
    public boolean isBootsBlast()      { return bootsBlast; }
    public void setBootsBlast(boolean v)  { this.bootsBlast = v; }

    public boolean isSlowFalling()  { return slowFalling; }
    public void setSlowFalling(boolean v)  { this.slowFalling = v; }
    public boolean isGlowing()      { return glowing; }
    public void setGlowing(boolean v)      { this.glowing = v; }
    public boolean isFireRes()      { return fireRes; }
    public void setFireRes(boolean v)      { this.fireRes = v; }
    public boolean isShieldBlock()  { return shieldBlock; }
    public void setShieldBlock(boolean v)  { this.shieldBlock = v; }

    public int getTotemCount()          { return totemCount; }
    /**
     * Any int is accepted: 0 means no totem is held, and any negative value, not only -1, counts
     * as unlimited.
     */
    public void setTotemCount(int v)    { this.totemCount = v; }
    public boolean isUnlimitedTotems()  { return totemCount < 0; }

    public boolean isRandomMove()       { return randomMove; }
    public void setRandomMove(boolean v){ this.randomMove = v; }
    /**
     * Read every tick; when both follow and randomMove are true, only follow acts.
     */
    public boolean isFollow()           { return follow; }
    public void setFollow(boolean v)    { this.follow = v; }
    public boolean isLookAtPlayer()     { return lookAtPlayer; }
    public void setLookAtPlayer(boolean v) { this.lookAtPlayer = v; }

    public boolean isPracticeMode()     { return practiceMode; }
    /**
     * enablePracticeMode and disablePracticeMode also change the owner's invulnerability; calling
     * this setter alone does not.
     */
    public void setPracticeMode(boolean v) { this.practiceMode = v; }
}

/*
 * Keeps one training bot per player on a Bukkit server and drives it every tick. A bot is spawned
 * either as a Citizens NPC, reached only through reflection, or as a plain entity of a type
 * resolved once at class load. Two mirrored maps pair each owner with its bot, and side maps keyed
 * by bot id hold shield-break times and wander state. Per-player TrainBotSettings decide armor,
 * effects, the off-hand shield and movement. The constructor caches server-internal reflection
 * handles and then starts a repeating task that, for each tracked owner, refreshes the shield,
 * moves or wanders the bot, hops it over one-block steps and turns it to face the owner.
 */
package bene;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class TrainBotManager {

    /**
     * Source of the config, the scheduler and the logger used throughout.
     */
    private final trainbot plugin;

    /**
     * Settings are created lazily by getSettings and are never removed when a bot is despawned, so
     * a player's choices carry over to the next spawn.
     */
    private final Map<UUID, TrainBotSettings> settingsMap = new HashMap<>();
    /**
     * ownerToBot and botToOwner are always written and cleared together (spawnOrRespawnBot and
     * cleanupBotId); isBot and getOwnerByBot read only the reverse map.
     */
    private final Map<UUID, UUID> ownerToBot = new HashMap<>();
    private final Map<UUID, UUID> botToOwner = new HashMap<>();
    /**
     * Filled only for Citizens bots; its presence is what makes despawnBot destroy the NPC through
     * the registry instead of removing the entity directly.
     */
    private final Map<UUID, Integer> ownerToNpcId = new HashMap<>();
    /**
     * Wall-clock milliseconds until which the shield stays down; expired entries are not pruned,
     * they just compare as past until cleanupBotId drops them.
     */
    private final Map<UUID, Long>   shieldBrokenUntil = new HashMap<>();

    /**
     * Wander heading per bot: horizontal, length 0.20, reused every tick while the count in
     * randomMoveTicks is above zero.
     */
    private final Map<UUID, Vector>  randomMoveDir   = new HashMap<>();
    private final Map<UUID, Integer> randomMoveTicks = new HashMap<>();

    /**
     * Compared in squared form in the tick task, so the effective test is a squared distance below
     * 25.
     */
    private static final double PRACTICE_DISABLE_RADIUS = 5.0;

    // True when Citizens is installed and use-citizens is enabled.
    private boolean useCitizens() {
        // Both must hold: the config flag (default false) and an enabled Citizens plugin.
        return plugin.getConfig().getBoolean("use-citizens", false)
                && Bukkit.getPluginManager().isPluginEnabled("Citizens");
    }

    // Mannequin entity type — resolved at runtime via reflection on EntityType;
    // falls back to ARMOR_STAND when MANNEQUIN is not available.
    private static final EntityType MANNEQUIN_TYPE = resolveMannequinType();
    /**
     * Looks the constant up by name so the class loads even on APIs that lack it; any exception,
     * including a missing field, yields ARMOR_STAND, which is also a LivingEntity and so survives
     * the cast in spawnMannequinBot.
     */
    private static EntityType resolveMannequinType() {
        try {
            java.lang.reflect.Field f = EntityType.class.getField("MANNEQUIN");
            return (EntityType) f.get(null);
        } catch (Exception e) {
            return EntityType.ARMOR_STAND;
        }
    }

    /**
     * Reflection is cached before the tick task is scheduled, so the first tick already sees
     * either the handles or nmsFailed.
     */
    public TrainBotManager(trainbot plugin) {
        this.plugin = plugin;
        initNmsReflection();
        startBotTask();
    }

    // ── NMS reflection helpers — cached once at startup ─────────
    // If reflection fails, the NMS shield calls are skipped.

    private Method methodGetHandle    = null;  // CraftLivingEntity.getHandle()
    private Method methodIsUsingItem  = null;  // net.minecraft.world.entity.LivingEntity.isUsingItem()
    private Method methodStartUsingItem = null;// LivingEntity.startUsingItem(InteractionHand)
    private Method methodStopUsingItem  = null;// LivingEntity.stopUsingItem()
    private Object offHandValue       = null;  // InteractionHand.OFF_HAND enum
    /**
     * Set by any failure during lookup; both shield helpers then return at once, so only the
     * off-hand item swap in updateShieldStatus still happens.
     */
    private boolean nmsFailed = false;

    /**
     * Finds the handle method on the CraftBukkit entity class and takes its return type as the
     * server-side living entity class, so that class name is never written out; the item-use
     * methods and the hand enum are then looked up on it. Any missing class or method sets
     * nmsFailed.
     */
    private void initNmsReflection() {
        try {
            Class<?> craftLiving = Class.forName("org.bukkit.craftbukkit.entity.CraftLivingEntity");
            methodGetHandle = craftLiving.getMethod("getHandle");
            Class<?> nmsLiving = methodGetHandle.getReturnType();
            methodIsUsingItem = nmsLiving.getMethod("isUsingItem");
            methodStopUsingItem = nmsLiving.getMethod("stopUsingItem");
            // InteractionHand = net.minecraft.world.InteractionHand
            Class<?> interactionHand = Class.forName("net.minecraft.world.InteractionHand");
            Object[] values = interactionHand.getEnumConstants();
            offHandValue = values[1]; // OFF_HAND is ordinal 1
            methodStartUsingItem = nmsLiving.getMethod("startUsingItem", interactionHand);
        } catch (Exception e) {
            nmsFailed = true;
        }
    }

    /** Call startUsingItem(OFF_HAND) via NMS so the bot raises its shield. */
    private void nmsStartUsingShield(LivingEntity bot) {
        if (nmsFailed) return;
        try {
            // Checks isUsingItem first so the per-tick call from updateShieldStatus does not call
            // startUsingItem again while the shield is already raised; reflection errors are
            // swallowed.
            Object nms = methodGetHandle.invoke(bot);
            boolean already = (boolean) methodIsUsingItem.invoke(nms);
            if (!already) {
                methodStartUsingItem.invoke(nms, offHandValue);
            }
        } catch (Exception ignored) {}
    }

    /** Call stopUsingItem() via NMS to drop the blocking animation. */
    private void nmsStopUsingItem(LivingEntity bot) {
        if (nmsFailed) return;
        try {
            // Only stops when an item is in use, so calling this every tick while blocking is off
            // does nothing extra; errors are swallowed.
            Object nms = methodGetHandle.invoke(bot);
            boolean using = (boolean) methodIsUsingItem.invoke(nms);
            if (using) {
                methodStopUsingItem.invoke(nms);
            }
        } catch (Exception ignored) {}
    }

    // ── Public API ───────────────────────────────────────────────

    public TrainBotSettings getSettings(Player player) {
        // Never returns null: an unknown player gets a fresh default TrainBotSettings that is
        // stored for later calls.
        return settingsMap.computeIfAbsent(player.getUniqueId(), k -> new TrainBotSettings());
    }

    public boolean isBot(UUID id) { return botToOwner.containsKey(id); }

    public UUID getOwnerByBot(LivingEntity bot) { return botToOwner.get(bot.getUniqueId()); }

    /**
     * Resolves the stored id through Bukkit.getEntity; when the entity is gone, not living or
     * dead, all bot-keyed state for the owner is cleared and null is returned, so every later call
     * and the tick task treat the owner as botless.
     */
    public LivingEntity getBot(Player owner) {
        UUID botId = ownerToBot.get(owner.getUniqueId());
        if (botId == null) return null;
        Entity e = Bukkit.getEntity(botId);
        if (e instanceof LivingEntity le && !le.isDead()) return le;
        cleanupBotId(owner.getUniqueId());
        return null;
    }

    /**
     * Spawn a bot for the player.
     * If Citizens is available and use-citizens is enabled, uses a Citizens NPC.
     * Otherwise uses a plain Mannequin entity.
     */
    public void spawnOrRespawnBot(Player owner) {
        // Removing any earlier bot first keeps at most one tracked bot per owner and also turns
        // practice mode off.
        despawnBot(owner);

        Location loc = owner.getLocation();
        if (loc.getWorld() == null) return;

        LivingEntity bot;
        if (useCitizens()) {
            bot = spawnCitizensBot(owner, loc);
        } else {
            bot = spawnMannequinBot(owner, loc);
        }
        // On a failed spawn nothing is recorded, so the owner stays botless.
        if (bot == null) return;

        // The maps must be filled before applyArmor and applyEffects, because both find the bot
        // through getBot.
        ownerToBot.put(owner.getUniqueId(), bot.getUniqueId());
        botToOwner.put(bot.getUniqueId(), owner.getUniqueId());

        TrainBotSettings s = getSettings(owner);
        applyArmor(owner, s);
        applyEffects(owner, s);

        // Re-apply armor every 5 ticks during the first 3 seconds after spawning.
        final UUID botId = bot.getUniqueId();
        // Runs every 5 ticks: ticks goes 5, 10 … 60, giving 12 re-applications, and the run at 65
        // cancels. It stops early once this bot id is no longer tracked, for example after a
        // respawn replaced it, or once getBot finds no live bot.
        new BukkitRunnable() {
            int ticks = 0;
            @Override public void run() {
                ticks += 5;
                if (ticks > 60 || !isBot(botId)) { cancel(); return; }
                if (getBot(owner) == null) { cancel(); return; }
                applyArmor(owner, getSettings(owner));
            }
        }.runTaskTimer(plugin, 5L, 5L);
    }

    // ── Citizens spawn ───────────────────────────────────────────

    private LivingEntity spawnCitizensBot(Player owner, Location loc) {
        // Everything goes through reflection, so Citizens is not needed at compile time. createNPC
        // is the first public two-parameter overload found and is called with PLAYER and the
        // configured name. Skin and protection steps are best-effort, while spawn and getEntity
        // are required; any failure in the required steps logs a warning and returns null.
        try {
            Class<?> apiClass = Class.forName("net.citizensnpcs.api.CitizensAPI");
            Object registry = apiClass.getMethod("getNPCRegistry").invoke(null);

            Method createNPC = null;
            for (Method m : registry.getClass().getMethods()) {
                if (m.getName().equals("createNPC") && m.getParameterCount() == 2) {
                    createNPC = m; break;
                }
            }
            if (createNPC == null) throw new Exception("createNPC not found");

            String botName = plugin.getConfig().getString("bot-name", "TrainBot");
            Object npc = createNPC.invoke(registry, EntityType.PLAYER, botName);

            // Set skin — non-fatal if it fails
            boolean useFixed = plugin.getConfig().getBoolean("skin.use-fixed-skin", false);
            // Skin is the configured fixed name when use-fixed-skin is true, otherwise the owner's
            // own name.
            String skinName = useFixed ? plugin.getConfig().getString("skin.fixed-skin-name", "Steve") : owner.getName();
            try {
                Class<?> skinClass = Class.forName("net.citizensnpcs.trait.SkinTrait");
                Method getTrait = findMethod(npc.getClass(), "getOrAddTrait", 1);
                if (getTrait != null) {
                    Object skinTrait = getTrait.invoke(npc, skinClass);
                    Method setSkin = findMethod(skinClass, "setSkinName", 2);
                    if (setSkin != null) setSkin.invoke(skinTrait, skinName, false);
                }
            } catch (Exception ignored) {}

            // Leave the NPC unprotected so it can take damage
            try {
                Method setProtected = findMethod(npc.getClass(), "setProtected", 1);
                if (setProtected != null) setProtected.invoke(npc, false);
            } catch (Exception ignored) {}

            // Spawn
            Method spawn = findMethod(npc.getClass(), "spawn", 1);
            if (spawn == null) throw new Exception("spawn() not found");
            spawn.invoke(npc, loc);

            // Store NPC id for later destroy
            Method getId = findMethod(npc.getClass(), "getId", 0);
            if (getId != null) {
                // Kept so destroyCitizensNpc can find and destroy this NPC through the registry
                // later.
                int id = (int) getId.invoke(npc);
                ownerToNpcId.put(owner.getUniqueId(), id);
            }

            // Get entity
            Method getEntity = findMethod(npc.getClass(), "getEntity", 0);
            if (getEntity == null) throw new Exception("getEntity() not found");
            Object entity = getEntity.invoke(npc);
            if (entity instanceof LivingEntity le) return le;
            return null;

        } catch (Exception e) {
            plugin.getLogger().warning("[TrainBot] Citizens spawn failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Walks from the class up through its superclasses. At each level it checks declared methods
     * first, made accessible so non-public ones can be invoked, then public ones. Matching is by
     * name and parameter count only, so the first overload with that count wins. Returns null when
     * nothing matches.
     */
    private Method findMethod(Class<?> clazz, String name, int paramCount) {
        Class<?> c = clazz;
        while (c != null) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == paramCount) {
                    m.setAccessible(true); return m;
                }
            }
            for (Method m : c.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == paramCount) return m;
            }
            c = c.getSuperclass();
        }
        return null;
    }

    // ── Mannequin spawn ──────────────────────────────────────────

    private LivingEntity spawnMannequinBot(Player owner, Location loc) {
        // The cast assumes the resolved type spawns a LivingEntity; both possible MANNEQUIN_TYPE
        // values are expected to.
        LivingEntity bot = (LivingEntity) loc.getWorld().spawnEntity(loc, MANNEQUIN_TYPE);
        bot.setCustomNameVisible(false);
        // With AI off, all movement comes from the velocities the tick task sets.
        bot.setAI(false);
        bot.setCanPickupItems(false);
        bot.setCollidable(true);

        // Give health
        var maxHp = bot.getAttribute(Attribute.MAX_HEALTH);
        // Sets max and current health to 20; skipped when the entity has no such attribute.
        if (maxHp != null) { maxHp.setBaseValue(20.0); bot.setHealth(20.0); }

        // Set skin via NMS reflection
        setSkinViaNms(bot, owner);
        return bot;
    }

    /**
     * Builds a game profile from either the fixed skin name or the owner's profile. It then
     * searches the entity handle's class chain for the first declared one-argument method whose
     * name contains gameprofile (any case) and whose parameter accepts that profile, invokes it
     * and stops. Any failure is swallowed, leaving the default look.
     */
    private void setSkinViaNms(LivingEntity bot, Player owner) {
        try {
            boolean useFixed = plugin.getConfig().getBoolean("skin.use-fixed-skin", false);
            String fixedName = plugin.getConfig().getString("skin.fixed-skin-name", "Steve");
            PlayerProfile profile = useFixed
                    ? Bukkit.createPlayerProfile(fixedName)
                    : owner.getPlayerProfile();
            Method buildProfile = profile.getClass().getMethod("buildGameProfile");
            Object gameProfile = buildProfile.invoke(profile);

            Object nmsEntity = bot.getClass().getMethod("getHandle").invoke(bot);
            // Walk up class hierarchy to find a game-profile setter taking the GameProfile
            Class<?> gpClass = gameProfile.getClass();
            Class<?> clazz = nmsEntity.getClass();
            while (clazz != null) {
                for (Method m : clazz.getDeclaredMethods()) {
                    if (m.getParameterCount() == 1
                            && m.getParameterTypes()[0].isAssignableFrom(gpClass)
                            && m.getName().toLowerCase().contains("gameprofile")) {
                        m.setAccessible(true);
                        m.invoke(nmsEntity, gameProfile);
                        return;
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception ignored) {}
    }

    // ── Despawn ──────────────────────────────────────────────────

    public void despawnBot(Player owner) {
        // Practice mode is turned off before removal so the owner does not stay invulnerable
        // without a bot.
        TrainBotSettings s = settingsMap.get(owner.getUniqueId());
        if (s != null && s.isPracticeMode()) disablePracticeMode(owner, s);

        // A stored NPC id selects the Citizens path; otherwise the entity is removed directly.
        if (ownerToNpcId.containsKey(owner.getUniqueId())) {
            destroyCitizensNpc(owner);
        } else {
            LivingEntity bot = getBot(owner);
            if (bot != null && !bot.isDead()) bot.remove();
        }
        // Runs on both paths so the maps are cleared even when no entity was found.
        cleanupBotId(owner.getUniqueId());
    }

    /**
     * For a bot that has already died: it neither removes the entity nor destroys the NPC, it only
     * forgets the NPC id and clears the maps.
     */
    public void cleanupDeadBot(Player owner) {
        TrainBotSettings s = settingsMap.get(owner.getUniqueId());
        if (s != null && s.isPracticeMode()) disablePracticeMode(owner, s);
        ownerToNpcId.remove(owner.getUniqueId());
        cleanupBotId(owner.getUniqueId());
    }

    private void destroyCitizensNpc(Player owner) {
        // The id is removed first, so it is forgotten even if the registry lookup or destroy
        // fails.
        Integer npcId = ownerToNpcId.remove(owner.getUniqueId());
        if (npcId == null) return;
        try {
            Class<?> apiClass = Class.forName("net.citizensnpcs.api.CitizensAPI");
            Object registry = apiClass.getMethod("getNPCRegistry").invoke(null);
            Method getById = findMethod(registry.getClass(), "getById", 1);
            if (getById == null) return;
            Object npc = getById.invoke(registry, npcId);
            if (npc != null) {
                Method destroy = findMethod(npc.getClass(), "destroy", 0);
                if (destroy != null) destroy.invoke(npc);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Clears every bot-keyed map for the owner's current bot; settingsMap and ownerToNpcId are
     * left as they are.
     */
    private void cleanupBotId(UUID ownerId) {
        UUID botId = ownerToBot.remove(ownerId);
        if (botId != null) {
            botToOwner.remove(botId);
            shieldBrokenUntil.remove(botId);
            randomMoveTicks.remove(botId);
            randomMoveDir.remove(botId);
        }
    }

    // ── Practice mode ────────────────────────────────────────────

    public void enablePracticeMode(Player p, TrainBotSettings s) {
        // Practice mode makes the owner invulnerable; the tick task turns it off when another
        // player comes within 5 blocks.
        s.setPracticeMode(true);
        p.setInvulnerable(true);
    }

    public void disablePracticeMode(Player p, TrainBotSettings s) {
        s.setPracticeMode(false);
        p.setInvulnerable(false);
    }

    // ── Equipment ────────────────────────────────────────────────

    public void applyArmor(Player owner, TrainBotSettings s) {
        LivingEntity bot = getBot(owner);
        if (bot == null) return;
        EntityEquipment eq = bot.getEquipment();
        if (eq == null) return;

        // Each slot gets diamond when its flag is true, otherwise netherite, plus Blast Protection
        // or Protection as chosen by createArmor.
        eq.setHelmet(createArmor(s.isHelmetDiamond() ? Material.DIAMOND_HELMET : Material.NETHERITE_HELMET, s.isHelmetBlast()));
        eq.setChestplate(createArmor(s.isChestDiamond() ? Material.DIAMOND_CHESTPLATE : Material.NETHERITE_CHESTPLATE, s.isChestBlast()));
        eq.setLeggings(createArmor(s.isLegsDiamond() ? Material.DIAMOND_LEGGINGS : Material.NETHERITE_LEGGINGS, s.isLegsBlast()));
        eq.setBoots(createArmor(s.isBootsDiamond() ? Material.DIAMOND_BOOTS : Material.NETHERITE_BOOTS, s.isBootsBlast()));

        // A totem is held when the count is unlimited (negative) or above zero: -1 or 3 give a
        // totem, 0 gives an empty hand.
        if (s.isUnlimitedTotems() || s.getTotemCount() > 0) {
            eq.setItemInMainHand(new ItemStack(Material.TOTEM_OF_UNDYING));
        } else {
            eq.setItemInMainHand(new ItemStack(Material.AIR));
        }

        // The shield is refreshed here too, so a settings change shows up at once rather than on
        // the next tick.
        updateShieldStatus(owner, bot, s);
    }

    public void applyEffects(Player owner, TrainBotSettings s) {
        LivingEntity bot = getBot(owner);
        if (bot == null) return;
        // Clearing first removes effects the player has switched off. The three optional effects
        // last Integer.MAX_VALUE ticks and show neither ambient glow nor particles.
        bot.clearActivePotionEffects();
        if (s.isSlowFalling()) bot.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, Integer.MAX_VALUE, 0, false, false));
        if (s.isGlowing())     bot.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING,      Integer.MAX_VALUE, 0, false, false));
        if (s.isFireRes())     bot.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 0, false, false));
    }

    /**
     * Regeneration II lasts 900 ticks (45 s at 20 ticks per second) and Absorption II lasts 100
     * ticks; amplifier 1 is level II. The timed fire resistance is skipped when the settings
     * already give it permanently.
     */
    public void applyTotemEffects(LivingEntity bot, TrainBotSettings s) {
        bot.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 900, 1, false, true));
        if (!s.isFireRes()) bot.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 800, 0, false, true));
        bot.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 100, 1, false, true));
    }

    // ── Shield ───────────────────────────────────────────────────

    public boolean isShieldBroken(UUID botId) {
        Long until = shieldBrokenUntil.get(botId);
        // No entry, or a time already passed, counts as not broken.
        return until != null && System.currentTimeMillis() < until;
    }

    public void breakShield(UUID botId) {
        // The shield stays down for 5000 ms of wall-clock time; a second break restarts the 5
        // seconds rather than adding to them.
        shieldBrokenUntil.put(botId, System.currentTimeMillis() + 5000);
    }

    /**
     * Called every tick and from applyArmor. With blocking on and the shield intact, a shield is
     * put in the off hand only if something else is there, and the shield is raised. In every
     * other case the off hand is emptied and any item use is stopped.
     */
    public void updateShieldStatus(Player owner, LivingEntity bot, TrainBotSettings s) {
        EntityEquipment eq = bot.getEquipment();
        if (eq == null) return;
        if (s.isShieldBlock() && !isShieldBroken(bot.getUniqueId())) {
            ItemStack offhand = eq.getItemInOffHand();
            if (offhand == null || offhand.getType() != Material.SHIELD) {
                eq.setItemInOffHand(new ItemStack(Material.SHIELD));
            }
            nmsStartUsingShield(bot);
        } else {
            eq.setItemInOffHand(null);
            nmsStopUsingItem(bot);
        }
    }

    private ItemStack createArmor(Material mat, boolean blast) {
        ItemStack item = new ItemStack(mat);
        // Every piece gets Unbreaking III plus level IV of either Blast Protection or Protection.
        item.addEnchantment(Enchantment.UNBREAKING, 3);
        item.addEnchantment(blast ? Enchantment.BLAST_PROTECTION : Enchantment.PROTECTION, 4);
        return item;
    }

    // ── Main bot task (runs every tick) ──────────────────────────

    private void startBotTask() {
        // Repeats every tick from one tick after startup. The key set is copied because getBot can
        // remove entries from ownerToBot during the loop.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (UUID ownerId : new ArrayList<>(ownerToBot.keySet())) {
                    Player owner = Bukkit.getPlayer(ownerId);
                    // Offline owners are skipped, but their bot stays tracked.
                    if (owner == null) continue;

                    LivingEntity bot = getBot(owner);
                    if (bot == null) continue;

                    TrainBotSettings s = getSettings(owner);
                    updateShieldStatus(owner, bot, s);

                    Location botLoc = bot.getLocation();
                    Location target = owner.getLocation();

                    // When bot and owner are in different worlds, movement, the practice check and
                    // facing are skipped; the shield was already updated above.
                    if (botLoc.getWorld() == null || target.getWorld() == null) continue;
                    if (!botLoc.getWorld().equals(target.getWorld())) continue;

                    double dist = botLoc.distance(target);
                    UUID bid = bot.getUniqueId();
                    // The current vertical speed is kept so that gravity and jumps carry on while
                    // only the horizontal velocity is replaced.
                    double velY = bot.getVelocity().getY();

                    boolean isMoving = false;

                    // Practice mode: disable if another player nearby
                    if (s.isPracticeMode()) {
                        // Looks for any other player within 5 blocks of the owner; because
                        // practice mode is switched off, the message is sent only once.
                        boolean other = owner.getWorld().getPlayers().stream()
                                .filter(p -> !p.getUniqueId().equals(ownerId))
                                .anyMatch(p -> p.getLocation().distanceSquared(target) < PRACTICE_DISABLE_RADIUS * PRACTICE_DISABLE_RADIUS);
                        if (other) {
                            disablePracticeMode(owner, s);
                            owner.sendMessage(Component.text("[TrainBot] Practice mode disabled: another player is nearby.", NamedTextColor.RED));
                        }
                    }

                    // Follow wins over random move when both are set.
                    if (s.isFollow()) {
                        // The bot stops within 2.2 blocks. The direction is normalized in 3D
                        // before Y is replaced, so height difference lowers horizontal speed: with
                        // the owner 4 across and 3 up, the unit vector is (0.8, 0.6) and
                        // horizontal speed becomes 0.28 × 0.8 = 0.224.
                        if (dist > 2.2) {
                            Vector dir = target.toVector().subtract(botLoc.toVector()).normalize();
                            bot.setVelocity(dir.multiply(0.28).setY(velY));
                            rotateTowards(bot, target);
                            isMoving = true;
                        }
                        // Reset random-move state when follow is on
                        randomMoveTicks.remove(bid);
                    } else if (s.isRandomMove()) {
                        int ticks = randomMoveTicks.getOrDefault(bid, 0);
                        Vector dir = randomMoveDir.get(bid);

                        if (ticks > 0 && dir != null) {
                            bot.setVelocity(dir.clone().setY(velY));
                            // Face the direction of movement
                            rotateTowards(bot, botLoc.clone().add(dir));
                            randomMoveTicks.put(bid, ticks - 1);
                            isMoving = true;
                        } else if (ThreadLocalRandom.current().nextInt(25) == 0) {
                            double angle = ThreadLocalRandom.current().nextDouble() * 2 * Math.PI;
                            dir = new Vector(Math.cos(angle), 0, Math.sin(angle)).multiply(0.20);
                            randomMoveDir.put(bid, dir);
                            randomMoveTicks.put(bid, ThreadLocalRandom.current().nextInt(40, 90));
                        } else {
                            // Idle ticks zero the horizontal speed so the bot does not drift.
                            bot.setVelocity(new Vector(0, velY, 0));
                        }
                    }

                    // Jump over 1-block obstacles
                    if (isMoving) {
                        // Probes 0.6 blocks ahead along the facing at foot and eye height. It
                        // jumps with Y velocity 0.45 only when the foot block is solid, the eye
                        // block is not, and the bot is grounded or standing on a solid block.
                        Vector fwd = bot.getLocation().getDirection().multiply(0.6);
                        Location ahead = bot.getLocation().add(fwd);
                        org.bukkit.block.Block front = ahead.getBlock();
                        org.bukkit.block.Block above = bot.getEyeLocation().add(fwd).getBlock();
                        if (front.getType().isSolid() && !above.getType().isSolid()) {
                            if (bot.isOnGround() || bot.getLocation().getBlock().getRelative(0, -1, 0).getType().isSolid()) {
                                bot.setVelocity(bot.getVelocity().setY(0.45));
                            }
                        }
                    }

                    // Runs after movement, so looking at the owner overrides a wander-facing set
                    // earlier in the same tick.
                    if (s.isLookAtPlayer()) rotateTowards(bot, target);
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /**
     * Skips targets closer than 0.1 blocks (squared length 0.01), where no clear heading exists.
     * Pitch is forced to 0 so the bot stays level and the jump probe in the tick task stays
     * horizontal.
     */
    private void rotateTowards(LivingEntity bot, Location target) {
        Vector dir = target.toVector().subtract(bot.getLocation().toVector());
        if (dir.lengthSquared() > 0.01) {
            Location loc = bot.getLocation();
            loc.setDirection(dir);
            bot.setRotation(loc.getYaw(), 0f);
        }
    }
}

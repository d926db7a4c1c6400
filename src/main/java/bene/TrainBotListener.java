/*
 * Bukkit listener that ties training bot entities to their owning players through TrainBotManager
 * and each owner's TrainBotSettings. It removes a player's bot on quit and strips the bot's loot
 * on death. It limits totem resurrections by the owner's totem count and re-applies effects and
 * armor over the following second. It also cancels damage to players in practice mode and lets
 * bots block hits with an offhand shield until an axe breaks it.
 */
package bene;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class TrainBotListener implements Listener {

    private final trainbot plugin;
    private final TrainBotManager manager;

    public TrainBotListener(trainbot plugin, TrainBotManager manager, ConfigManager cfg) {
        this.plugin = plugin;
        this.manager = manager;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        TrainBotSettings s = manager.getSettings(player);
        // Practice mode is switched off before the bot is despawned.
        if (s.isPracticeMode()) manager.disablePracticeMode(player, s);
        manager.despawnBot(player);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBotDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof LivingEntity bot)) return;
        if (!manager.isBot(bot.getUniqueId())) return;
        // A dead bot drops no items and no experience.
        event.getDrops().clear();
        event.setDroppedExp(0);
        UUID ownerId = manager.getOwnerByBot(bot);
        if (ownerId == null) return;
        Player owner = Bukkit.getPlayer(ownerId);
        // Cleanup runs only while the owner is online; a dead bot whose owner is offline is left
        // alone.
        if (owner != null) manager.cleanupDeadBot(owner);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onResurrect(EntityResurrectEvent event) {
        if (!(event.getEntity() instanceof LivingEntity bot)) return;
        if (!manager.isBot(bot.getUniqueId())) return;

        UUID ownerId = manager.getOwnerByBot(bot);
        if (ownerId == null) return;
        Player owner = Bukkit.getPlayer(ownerId);
        if (owner == null) return;

        TrainBotSettings s = manager.getSettings(owner);
        int count = s.getTotemCount();

        // Zero cancels the resurrection, so the bot dies. A negative count passes this check and
        // is never decremented, so it allows unlimited totems: a count of 3 becomes 2, while -1
        // stays -1.
        if (count == 0) {
            event.setCancelled(true);
            return;
        }

        if (count > 0) s.setTotemCount(count - 1);

        // 한 프레임 후 무적효과 전부 덮어쓰기
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The bot may have been despawned during the delay, so each delayed task checks it
            // again.
            if (!manager.isBot(bot.getUniqueId())) return;
            manager.applyEffects(owner, s);
            manager.applyTotemEffects(bot, s);
            manager.applyArmor(owner, s);
        }, 1L);

        // 5틱 후 아머 다시 한번
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // This repeats the armor step with the same settings object captured at resurrection
            // time.
            if (manager.isBot(bot.getUniqueId())) manager.applyArmor(owner, s);
        }, 5L);

        // 20틱 후 아머 다시 한번
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (manager.isBot(bot.getUniqueId())) manager.applyArmor(owner, s);
        }, 20L);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPracticeDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!manager.getSettings(player).isPracticeMode()) return;
        // Players in practice mode take no damage from any source.
        event.setCancelled(true);

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!player.isOnline()) return;
            if (!manager.getSettings(player).isPracticeMode()) return;
            org.bukkit.util.Vector vel = player.getVelocity();
            // On the next tick, horizontal motion is zeroed and any upward motion is dropped,
            // which removes knockback but keeps falling. For example, (0.4, 0.36, -0.2) becomes
            // (0, 0, 0), and (0.1, -0.5, 0) becomes (0, -0.5, 0).
            player.setVelocity(new org.bukkit.util.Vector(0, Math.min(vel.getY(), 0), 0));
        }, 1L);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof LivingEntity bot)) return;
        if (!manager.isBot(bot.getUniqueId())) return;

        UUID ownerId = manager.getOwnerByBot(bot);
        if (ownerId == null) return;
        Player owner = Bukkit.getPlayer(ownerId);
        if (owner == null) return;
        TrainBotSettings s = manager.getSettings(owner);
        UUID botId = bot.getUniqueId();

        if (!s.isShieldBlock()) return;
        // Once broken, a bot's shield stays out of play for this handler until the manager's
        // broken state for that bot ID changes.
        if (manager.isShieldBroken(botId)) return;

        ItemStack offhand = bot.getEquipment() != null
                ? bot.getEquipment().getItemInOffHand()
                : null;
        if (offhand == null || offhand.getType() != Material.SHIELD) return;

        // 도끼 체크 — EntityDamageByEntityEvent로 캐스팅
        if (event instanceof EntityDamageByEntityEvent ebe
                && ebe.getDamager() instanceof Player attacker) {
            Material main = attacker.getInventory().getItemInMainHand().getType();
            // This matches names like DIAMOND_AXE but not DIAMOND_PICKAXE, because a K comes
            // before AXE there. Only a player's held axe counts, so hits from mobs or projectiles
            // are always blocked.
            if (main.toString().endsWith("_AXE")) {
                manager.breakShield(botId);
                bot.getEquipment().setItemInOffHand(null);
                bot.getWorld().playSound(bot.getLocation(), Sound.ITEM_SHIELD_BREAK, 1f, 1f);
                // The axe hit itself is not cancelled, so it still deals damage while breaking the
                // shield.
                return;
            }
        }

        event.setCancelled(true);
        // Zeroing velocity cancels any knockback from the blocked hit.
        bot.setVelocity(new org.bukkit.util.Vector(0, 0, 0));
        bot.getWorld().playSound(bot.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1f, 1f);
    }
}

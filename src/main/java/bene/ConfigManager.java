/*
 * Turns configuration strings into Adventure text components for chat messages and the
 * training-bot menu, and decides whether a world is allowed. Each lookup reads the configuration
 * through cfg() at call time, so nothing is cached and the next lookup after reload() sees the
 * re-read values. Chat messages go through msg(), whose fallback names the missing key. Menu
 * labels go through raw() and color(), whose fallback is a short red marker. The allowed-worlds
 * list is read the same way, and an empty list means no restriction.
 */
package bene;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Wraps FileConfiguration and provides typed helpers for every string/color value in the plugin.
 * All color codes use the standard Bukkit & format (e.g. &a = green, &c = red).
 * Call reload() after modifying config.yml to force it to re-read from disk.
 */
public class ConfigManager {

    /**
     * Only the plugin is kept, not its FileConfiguration, so the configuration object is always
     * obtained through the plugin at the moment it is needed.
     */
    private final trainbot plugin;

    public ConfigManager(trainbot plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        // Takes effect for every getter below without further steps, because cfg() asks the plugin
        // for its configuration on each call instead of holding an earlier reference.
        plugin.reloadConfig();
    }

    private FileConfiguration cfg() {
        // Fetched per call rather than stored in a field, so a configuration object replaced by a
        // reload is not kept here.
        return plugin.getConfig();
    }

    // ── Core ──────────────────────────────────────────────────────────────────

    public Component color(String text) {
        // Parses legacy '&' colour and format codes into a component. For example "&aReady"
        // becomes the green text "Ready", and text with no codes comes back as plain text.
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }

    public Component msg(String path) {
        // A missing key still yields a visible message. For example, if messages.foo is absent,
        // the player sees the red text "[Missing config key: messages.foo]", which points straight
        // at the key to add.
        return color(cfg().getString(path, "&c[Missing config key: " + path + "]"));
    }

    public String raw(String path) {
        // Every menu label getter goes through here, so a missing gui.* key shows only a red "[?]"
        // in the menu without naming the key. Compare the menu against the keys listed below to
        // find which one is absent.
        return cfg().getString(path, "&c[?]");
    }

    // ── World restriction ─────────────────────────────────────────────────────

    /** Returns the list of world names configured in allowed-worlds. */
    public List<String> getAllowedWorlds() {
        // Bukkit's getStringList gives an empty list when the key is missing or is not a list, so
        // an absent allowed-worlds entry behaves like an empty one.
        return cfg().getStringList("allowed-worlds");
    }

    /**
     * Returns true if the given world name is allowed, or if allowed-worlds is empty
     * (no restriction configured).
     */
    public boolean isWorldAllowed(String worldName) {
        List<String> worlds = getAllowedWorlds();
        // An empty list allows every world. Otherwise the match is exact and case-sensitive: with
        // [world, arena], "arena" passes but "Arena" does not.
        return worlds.isEmpty() || worlds.contains(worldName);
    }

    // ── Chat messages ─────────────────────────────────────────────────────────

    public Component msgOnlyPlayers() {
        // The message getters use msg() rather than raw(), so a missing chat key is reported by
        // its full path in the text the player receives.
        return msg("messages.only-players");
    }

    public Component msgWrongWorld() {
        return msg("messages.wrong-world");
    }

    public Component msgNoPermission() {
        return msg("messages.no-permission");
    }

    public Component msgTotemPrompt() {
        return msg("messages.totem-prompt");
    }

    public Component msgInvalidNumber() {
        return msg("messages.invalid-number");
    }

    public Component msgInvalidNumberRange() {
        return msg("messages.invalid-number-range");
    }

    // ── GUI chrome ────────────────────────────────────────────────────────────

    public Component guiTitle() {
        // Each menu getter returns the same coloured component msg() would, differing only in the
        // shorter fallback text when the key is missing.
        return color(raw("gui.title"));
    }

    public Component guiFillerName() {
        return color(raw("gui.filler-name"));
    }

    public Component guiStatusLabel() {
        return color(raw("gui.status-label"));
    }

    public Component guiStatusOn() {
        return color(raw("gui.status-on"));
    }

    public Component guiStatusOff() {
        return color(raw("gui.status-off"));
    }

    public Component guiClickToggle() {
        return color(raw("gui.click-toggle"));
    }

    public Component guiBookClick() {
        return color(raw("gui.book-click"));
    }

    // ── Armor items ───────────────────────────────────────────────────────────

    public Component guiArmorLabel() {
        return color(raw("gui.armor-label"));
    }

    public Component guiEnchantLabel() {
        return color(raw("gui.enchant-label"));
    }

    public Component guiArmorClick() {
        return color(raw("gui.armor-click"));
    }

    public Component guiMaterialDiamond() {
        return color(raw("gui.material-diamond"));
    }

    public Component guiMaterialNetherite() {
        return color(raw("gui.material-netherite"));
    }

    public Component guiEnchantBlast() {
        return color(raw("gui.enchant-blast"));
    }

    public Component guiEnchantProtection() {
        return color(raw("gui.enchant-protection"));
    }

    public Component guiHelmetName() {
        return color(raw("gui.helmet-name"));
    }

    public Component guiChestplateName() {
        return color(raw("gui.chestplate-name"));
    }

    public Component guiLeggingsName() {
        return color(raw("gui.leggings-name"));
    }

    public Component guiBootsName() {
        return color(raw("gui.boots-name"));
    }

    // ── Book items ────────────────────────────────────────────────────────────

    public Component guiBlastHelmetName() {
        // These blast-* names title the book items that sit beside each armor icon in TrainBotGui.
        return color(raw("gui.blast-helmet-name"));
    }

    public Component guiBlastChestplateName() {
        return color(raw("gui.blast-chestplate-name"));
    }

    public Component guiBlastLeggingsName() {
        return color(raw("gui.blast-leggings-name"));
    }

    public Component guiBlastBootsName() {
        return color(raw("gui.blast-boots-name"));
    }

    // ── Totem ─────────────────────────────────────────────────────────────────

    public Component guiTotemName() {
        return color(raw("gui.totem-name"));
    }

    public Component guiTotemAmountLabel() {
        return color(raw("gui.totem-amount-label"));
    }

    public Component guiTotemUnlimited() {
        return color(raw("gui.totem-unlimited"));
    }

    public Component guiTotemClick() {
        return color(raw("gui.totem-click"));
    }

    public Component guiTotemHint() {
        return color(raw("gui.totem-hint"));
    }

    // ── Buff toggles ──────────────────────────────────────────────────────────

    public Component guiSlowFallName() {
        return color(raw("gui.slow-fall-name"));
    }

    public Component guiSlowFallDesc() {
        return color(raw("gui.slow-fall-desc"));
    }

    public Component guiGlowingName() {
        return color(raw("gui.glowing-name"));
    }

    public Component guiGlowingDesc() {
        return color(raw("gui.glowing-desc"));
    }

    public Component guiShieldName() {
        return color(raw("gui.shield-name"));
    }

    public Component guiShieldDesc() {
        return color(raw("gui.shield-desc"));
    }

    public Component guiRandomMoveName() {
        return color(raw("gui.random-move-name"));
    }

    public Component guiRandomMoveDesc() {
        return color(raw("gui.random-move-desc"));
    }

    public Component guiFollowName() {
        return color(raw("gui.follow-name"));
    }

    public Component guiFollowDesc() {
        return color(raw("gui.follow-desc"));
    }

    public Component guiFireResName() {
        return color(raw("gui.fire-res-name"));
    }

    public Component guiFireResDesc() {
        return color(raw("gui.fire-res-desc"));
    }

    // ── Action buttons ────────────────────────────────────────────────────────

    public Component guiDespawnName() {
        // The *-lore values are passed to TrainBotGui.buttonItem as the single lore line of a
        // bottom-bar button.
        return color(raw("gui.despawn-name"));
    }

    public Component guiDespawnLore() {
        return color(raw("gui.despawn-lore"));
    }

    public Component guiCloseName() {
        return color(raw("gui.close-name"));
    }

    public Component guiCloseLore() {
        return color(raw("gui.close-lore"));
    }

    public Component guiSpawnName() {
        return color(raw("gui.spawn-name"));
    }

    public Component guiSpawnLore() {
        return color(raw("gui.spawn-lore"));
    }

    public Component guiLookAtName() {
        return color(raw("gui.look-at-name"));
    }

    public Component guiLookAtDesc() {
        return color(raw("gui.look-at-desc"));
    }

    public Component guiPracticeName() {
        return color(raw("gui.practice-name"));
    }

    public Component guiPracticeDesc() {
        return color(raw("gui.practice-desc"));
    }
}

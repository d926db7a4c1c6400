/*
 * Builds and runs a 54-slot chest menu where a player edits the settings of their own training
 * bot: armor material, a blast-protection book for each armor piece, a totem count, buff toggles,
 * and spawn, despawn and close buttons. open() tags the inventory with a PlayerGuiHolder and
 * records it in openInventories. fillInventory() redraws every slot from the player's
 * TrainBotSettings, and onClick() flips a setting, pushes armor and effects through
 * TrainBotManager, and redraws. onClose() drops the record, so refreshIfOpen() only touches menus
 * still open. Totem amounts are typed in chat: clicking the totem closes the menu and marks the
 * player, and onChat() consumes the next message and reopens the menu on the main thread.
 */
package bene;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class TrainBotGui implements Listener {

    private final trainbot plugin;
    private final TrainBotManager manager;
    private final ConfigManager cfg;

    /**
     * Maps each player to the menu inventory shown to them. open() adds entries and onClose()
     * removes them, and onClick() ignores a click when no entry exists.
     */
    private final Map<UUID, Inventory> openInventories = new HashMap<>();
    /**
     * Players whose next chat line is read as a totem count. Each entry is consumed by exactly one
     * chat message, whether the message is valid or not.
     */
    private final Set<UUID> waitingForTotem = new HashSet<>();

    // ── Slot constants ────────────────────────────────────────────────────────

    // Armor — icon slots
    private static final int SLOT_HELMET = 10;
    /**
     * Indices are row * 9 + column, counted from 0 in the 54-slot grid. So 10, 19, 28 and 37 are
     * column 1 of rows 1 to 4, for example 19 = 2 * 9 + 1.
     */
    private static final int SLOT_CHEST = 19;
    private static final int SLOT_LEGS = 28;
    private static final int SLOT_BOOTS = 37;

    // Enchant book slots (directly right of each armor icon)
    private static final int SLOT_HELM_BOOK = 11;
    /**
     * Each book slot is its armor slot plus one, for example 20 = 19 + 1, so it sits directly to
     * the right.
     */
    private static final int SLOT_CHEST_BOOK = 20;
    private static final int SLOT_LEGS_BOOK = 29;
    private static final int SLOT_BOOTS_BOOK = 38;

    // Misc
    private static final int SLOT_TOTEM = 22;
    /**
     * All slot values must stay distinct, because onClick switches on them and a duplicate case
     * label would not compile.
     */
    private static final int SLOT_SLOW_FALL = 15;
    private static final int SLOT_GLOWING = 16;
    private static final int SLOT_SHIELD = 24;
    private static final int SLOT_RANDOM_MOVE = 25;
    private static final int SLOT_FOLLOW = 33;
    private static final int SLOT_FIRE_RES = 34;
    private static final int SLOT_LOOK_AT = 42;
    private static final int SLOT_PRACTICE = 43;
    // Bottom bar
    private static final int SLOT_DESPAWN = 48;
    /**
     * The bottom bar is columns 3 to 5 of the last row, for example 5 * 9 + 3 = 48.
     */
    private static final int SLOT_CLOSE = 49;
    private static final int SLOT_SPAWN = 50;

    public TrainBotGui(trainbot plugin, TrainBotManager manager, ConfigManager cfg) {
        this.plugin = plugin;
        this.manager = manager;
        this.cfg = cfg;
    }

    // ── Open ──────────────────────────────────────────────────────────────────

    public void open(Player player) {
        PlayerGuiHolder holder = new PlayerGuiHolder(player.getUniqueId());
        // The holder goes in at creation so onClick and onClose can recognise this menu by holder
        // type. Its back-reference can only be set once the inventory exists.
        Inventory inv = Bukkit.createInventory(holder, 54, cfg.guiTitle());
        holder.setInventory(inv);
        // Recorded before the menu is shown, so that onClick and refreshIfOpen find it from the
        // first click on.
        openInventories.put(player.getUniqueId(), inv);
        fillInventory(inv, player);
        player.openInventory(inv);
    }

    public void refreshIfOpen(Player player) {
        Inventory inv = openInventories.get(player.getUniqueId());
        // Does nothing for a player without a recorded menu, so callers can invoke it whether or
        // not the menu is open.
        if (inv != null) fillInventory(inv, player);
    }

    // ── Fill ──────────────────────────────────────────────────────────────────

    private void fillInventory(Inventory inv, Player player) {
        // Cleared first so that no item from an earlier state survives a redraw, and so that
        // fillEmpty, which runs last, pads exactly the slots this pass left empty.
        inv.clear();
        TrainBotSettings s = manager.getSettings(player);

        // ── Helmet (col 2) ────────────────────────────────────────────────────
        inv.setItem(SLOT_HELMET, armorItem(cfg.guiHelmetName(), s.isHelmetDiamond(), s.isHelmetBlast(), "HELMET"));
        inv.setItem(SLOT_HELM_BOOK, bookItem(cfg.guiBlastHelmetName(), s.isHelmetBlast()));

        // ── Chestplate (col 2) ────────────────────────────────────────────────
        inv.setItem(SLOT_CHEST, armorItem(cfg.guiChestplateName(), s.isChestDiamond(), s.isChestBlast(), "CHESTPLATE"));
        inv.setItem(SLOT_CHEST_BOOK, bookItem(cfg.guiBlastChestplateName(), s.isChestBlast()));

        // ── Leggings (col 2) ──────────────────────────────────────────────────
        inv.setItem(SLOT_LEGS, armorItem(cfg.guiLeggingsName(), s.isLegsDiamond(), s.isLegsBlast(), "LEGGINGS"));
        inv.setItem(SLOT_LEGS_BOOK, bookItem(cfg.guiBlastLeggingsName(), s.isLegsBlast()));

        // ── Boots (col 2) ─────────────────────────────────────────────────────
        inv.setItem(SLOT_BOOTS, armorItem(cfg.guiBootsName(), s.isBootsDiamond(), s.isBootsBlast(), "BOOTS"));
        inv.setItem(SLOT_BOOTS_BOOK, bookItem(cfg.guiBlastBootsName(), s.isBootsBlast()));

        // ── Totem of Undying (center) ─────────────────────────────────────────
        inv.setItem(SLOT_TOTEM, totemItem(s));

        // ── Right column ──────────────────────────────────────────────────────
        inv.setItem(SLOT_SLOW_FALL, toggleItem(Material.FEATHER,
                cfg.guiSlowFallName(),
                s.isSlowFalling(), cfg.guiSlowFallDesc()));

        inv.setItem(SLOT_GLOWING, toggleItem(Material.SPECTRAL_ARROW,
                cfg.guiGlowingName(),
                s.isGlowing(), cfg.guiGlowingDesc()));

        inv.setItem(SLOT_SHIELD, toggleItem(Material.SHIELD,
                cfg.guiShieldName(),
                s.isShieldBlock(), cfg.guiShieldDesc()));

        inv.setItem(SLOT_RANDOM_MOVE, toggleItem(Material.POTION,
                cfg.guiRandomMoveName(),
                s.isRandomMove(), cfg.guiRandomMoveDesc()));

        inv.setItem(SLOT_FOLLOW, toggleItem(Material.MINECART,
                cfg.guiFollowName(),
                s.isFollow(), cfg.guiFollowDesc()));

        inv.setItem(SLOT_FIRE_RES, toggleItem(Material.FLINT_AND_STEEL,
                cfg.guiFireResName(),
                s.isFireRes(), cfg.guiFireResDesc()));

        inv.setItem(SLOT_LOOK_AT, toggleItem(Material.ENDER_EYE,
                cfg.guiLookAtName(),
                s.isLookAtPlayer(), cfg.guiLookAtDesc()));

        inv.setItem(SLOT_PRACTICE, toggleItem(Material.GOLDEN_APPLE,
                cfg.guiPracticeName(),
                s.isPracticeMode(), cfg.guiPracticeDesc()));

        // ── Bottom bar ────────────────────────────────────────────────────────
        inv.setItem(SLOT_DESPAWN, buttonItem(Material.REDSTONE, cfg.guiDespawnName(), cfg.guiDespawnLore()));
        inv.setItem(SLOT_CLOSE, buttonItem(Material.BARRIER, cfg.guiCloseName(), cfg.guiCloseLore()));
        inv.setItem(SLOT_SPAWN, buttonItem(Material.SLIME_BALL, cfg.guiSpawnName(), cfg.guiSpawnLore()));

        fillEmpty(inv);
    }

    // ── Item builders ─────────────────────────────────────────────────────────

    private ItemStack armorItem(Component name,
                                boolean isDiamond,
                                boolean isBlast,
                                String suffix) {
        // The material name is assembled from the flag and suffix. For example, true with
        // "CHESTPLATE" gives DIAMOND_CHESTPLATE and false gives NETHERITE_CHESTPLATE.
        // Material.valueOf throws IllegalArgumentException for an unknown name, so the suffix must
        // match one of the four armor piece names.
        Material mat = Material.valueOf((isDiamond ? "DIAMOND_" : "NETHERITE_") + suffix);
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // Minecraft shows custom item names and lore in italics by default, so every line is
        // passed through noItalic.
        meta.displayName(noItalic(name));
        meta.lore(List.of(
                Component.empty(),
                noItalic(cfg.guiArmorLabel().append(isDiamond ? cfg.guiMaterialDiamond() : cfg.guiMaterialNetherite())),
                noItalic(cfg.guiEnchantLabel().append(isBlast ? cfg.guiEnchantBlast() : cfg.guiEnchantProtection())),
                Component.empty(),
                noItalic(cfg.guiArmorClick())
        ));
        // Hides the vanilla attribute and enchantment tooltip lines so only the custom lore is
        // shown.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack bookItem(Component name, boolean enabled) {
        // The icon itself shows the state: an enchanted book when blast protection is on, a plain
        // book when it is off.
        ItemStack item = new ItemStack(enabled ? Material.ENCHANTED_BOOK : Material.BOOK);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(noItalic(name));
        meta.lore(List.of(
                Component.empty(),
                noItalic(statusLine(enabled)),
                Component.empty(),
                noItalic(cfg.guiBookClick())
        ));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack totemItem(TrainBotSettings s) {
        ItemStack item = new ItemStack(Material.TOTEM_OF_UNDYING);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(noItalic(cfg.guiTotemName()));

        Component amountDisplay;
        // Unlimited is checked first so no count is shown in that case. A count of 0 is drawn in
        // red, and any other count in yellow, for example 12 shows as a yellow "12".
        if (s.isUnlimitedTotems()) {
            amountDisplay = cfg.guiTotemUnlimited();
        } else if (s.getTotemCount() == 0) {
            amountDisplay = Component.text("0", NamedTextColor.RED);
        } else {
            amountDisplay = Component.text(String.valueOf(s.getTotemCount()), NamedTextColor.YELLOW);
        }

        meta.lore(List.of(
                Component.empty(),
                noItalic(cfg.guiTotemAmountLabel().append(amountDisplay)),
                Component.empty(),
                noItalic(cfg.guiTotemClick()),
                noItalic(cfg.guiTotemHint())
        ));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack toggleItem(Material mat,
                                 Component name,
                                 boolean enabled,
                                 Component desc) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(noItalic(name));
        meta.lore(List.of(
                Component.empty(),
                noItalic(statusLine(enabled)),
                Component.empty(),
                noItalic(desc),
                noItalic(cfg.guiClickToggle())
        ));
        // Hides attribute tooltip lines, which would otherwise appear under items such as the
        // shield.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack buttonItem(Material mat,
                                 Component name,
                                 Component lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(noItalic(name));
        if (lore != null && !lore.toString().isBlank()) {
            meta.lore(List.of(noItalic(lore)));
        }
        item.setItemMeta(meta);
        return item;
    }

    private void fillEmpty(Inventory inv) {
        // A single pane stack is built once and reused for every empty slot.
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = filler.getItemMeta();
        meta.displayName(noItalic(cfg.guiFillerName()));
        filler.setItemMeta(meta);
        // Walks all 54 slots and fills only the null ones, leaving every button set above in
        // place.
        for (int i = 0; i < inv.getSize(); i++)
            if (inv.getItem(i) == null) inv.setItem(i, filler);
    }

    private Component noItalic(Component c) {
        return c.decoration(TextDecoration.ITALIC, false);
    }

    private Component statusLine(boolean on) {
        // Only the on or off word is made bold. The label before it keeps its configured style.
        return cfg.guiStatusLabel()
                .append((on ? cfg.guiStatusOn() : cfg.guiStatusOff()).decorate(TextDecoration.BOLD));
    }

    // ── Custom holder ─────────────────────────────────────────────────────────

    private static class PlayerGuiHolder implements InventoryHolder {
        private final UUID playerId;
        private Inventory inventory;

        PlayerGuiHolder(UUID id) {
            this.playerId = id;
        }

        public UUID getPlayerId() {
            return playerId;
        }

        @Override
        public @NotNull Inventory getInventory() {
            // Returns null until setInventory is called. open() calls it right after creating the
            // inventory.
            return inventory;
        }

        public void setInventory(Inventory inv) {
            this.inventory = inv;
        }
    }

    // ── Click handling ────────────────────────────────────────────────────────

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Identifies this menu by its holder type, so other inventories are left alone.
        // getInventory is the top inventory of the view, so clicks in the player's own inventory
        // while the menu is open are also caught here.
        if (!(e.getInventory().getHolder() instanceof PlayerGuiHolder holder)) return;
        // Cancelled before the remaining checks, so no item can be taken or moved from the menu
        // even by a viewer who is not its owner.
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player player)) return;
        // Only the player the menu was built for can change settings through it.
        if (!holder.getPlayerId().equals(player.getUniqueId())) return;

        // Raw slots 0 to 53 are the menu and higher values are the player's own inventory. Any
        // slot with no case, including filler panes, falls through both switches and still
        // reapplies armor and effects and redraws.
        int slot = e.getRawSlot();
        TrainBotSettings s = manager.getSettings(player);
        Inventory inv = openInventories.get(player.getUniqueId());
        if (inv == null) return;

        // The armor icons get their own switch so the equip sound plays only for them. Their slot
        // values match no case in the second switch.
        boolean armorSlot = true;
        switch (slot) {
            case SLOT_HELMET -> s.setHelmetDiamond(!s.isHelmetDiamond());
            case SLOT_CHEST -> s.setChestDiamond(!s.isChestDiamond());
            case SLOT_LEGS -> s.setLegsDiamond(!s.isLegsDiamond());
            case SLOT_BOOTS -> s.setBootsDiamond(!s.isBootsDiamond());
            default -> armorSlot = false;
        }
        if (armorSlot) player.playSound(player.getLocation(), Sound.ITEM_ARMOR_EQUIP_DIAMOND, 1f, 1.2f);

        switch (slot) {
            case SLOT_HELM_BOOK -> s.setHelmetBlast(!s.isHelmetBlast());
            case SLOT_CHEST_BOOK -> s.setChestBlast(!s.isChestBlast());
            case SLOT_LEGS_BOOK -> s.setLegsBlast(!s.isLegsBlast());
            case SLOT_BOOTS_BOOK -> s.setBootsBlast(!s.isBootsBlast());

            case SLOT_TOTEM -> {
                // Closing the inventory fires onClose, which drops the openInventories entry. The
                // chat reply later rebuilds the menu through open(). The return skips apply and
                // redraw because no setting has changed yet.
                waitingForTotem.add(player.getUniqueId());
                player.closeInventory();
                player.sendMessage(cfg.msgTotemPrompt());
                return;
            }

            case SLOT_SLOW_FALL -> s.setSlowFalling(!s.isSlowFalling());
            case SLOT_GLOWING -> s.setGlowing(!s.isGlowing());
            case SLOT_SHIELD -> s.setShieldBlock(!s.isShieldBlock());
            case SLOT_RANDOM_MOVE -> s.setRandomMove(!s.isRandomMove());
            case SLOT_FOLLOW -> s.setFollow(!s.isFollow());
            case SLOT_FIRE_RES -> s.setFireRes(!s.isFireRes());
            case SLOT_LOOK_AT -> s.setLookAtPlayer(!s.isLookAtPlayer());
            case SLOT_PRACTICE -> {
                // Practice mode can always be turned off. Turning it on requires a spawned bot;
                // without one the player gets a message and nothing is applied or redrawn.
                if (s.isPracticeMode()) {
                    manager.disablePracticeMode(player, s);
                } else {
                    if (manager.getBot(player) == null) {
                        player.sendMessage(Component.text("[TrainBot] Spawn a bot first!", NamedTextColor.RED));
                        return;
                    }
                    manager.enablePracticeMode(player, s);
                }
            }

            case SLOT_DESPAWN -> {
                // Despawning only redraws the menu and returns, so armor and effects are not
                // reapplied for a bot that is gone.
                manager.despawnBot(player);
                fillInventory(inv, player);
                return;
            }
            case SLOT_CLOSE -> {
                player.closeInventory();
                return;
            }
            // Spawning falls through, so the new or respawned bot receives the current armor and
            // effects below.
            case SLOT_SPAWN -> manager.spawnOrRespawnBot(player);
        }

        // Armor and effects are reapplied from the full settings after any change, then the menu
        // is redrawn so the icons match the new state.
        manager.applyArmor(player, s);
        manager.applyEffects(player, s);
        fillInventory(inv, player);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        // Removal is keyed by the holder's player, so after this call refreshIfOpen and onClick no
        // longer act on that player's menu.
        if (e.getInventory().getHolder() instanceof PlayerGuiHolder holder)
            openInventories.remove(holder.getPlayerId());
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        // Chat from players who are not waiting for a totem prompt passes through untouched.
        if (!waitingForTotem.contains(p.getUniqueId())) return;

        // The message is cancelled so the typed number is not broadcast. The player is removed
        // before parsing, so an invalid reply also ends the prompt and the totem icon must be
        // clicked again.
        e.setCancelled(true);
        waitingForTotem.remove(p.getUniqueId());

        try {
            // Surrounding spaces are trimmed. For example " 7 " gives 7, "-3" gets the range
            // message, and "abc" throws and gets the invalid-number message.
            int val = Integer.parseInt(e.getMessage().trim());
            if (val < 0) {
                p.sendMessage(cfg.msgInvalidNumberRange());
                return;
            }
            TrainBotSettings s = manager.getSettings(p);
            // An input of 0 is stored as -1, and any positive value is stored as typed.
            s.setTotemCount(val == 0 ? -1 : val);
            // Chat events arrive off the main server thread, so applying armor and opening the
            // inventory are scheduled back onto it, where Bukkit API calls are expected.
            Bukkit.getScheduler().runTask(plugin, () -> {
                manager.applyArmor(p, s);
                open(p);
            });
        } catch (NumberFormatException ex) {
            p.sendMessage(cfg.msgInvalidNumber());
        }
    }
}

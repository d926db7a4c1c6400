/*
 * Exercises the trainbot plug-in end to end through the Server class. Each test starts from a
 * fresh server and plugins folder, with a player Steve in world "world" whose settings screen is
 * already open. It then clicks screen slots, dispatches commands, sends chat, advances ticks and
 * deals damage. Afterwards it checks the bot entity, its equipment and effects, the screen's items
 * and lore, and the last output line. The helpers wrap these repeated steps. bot() also asserts
 * that exactly one non-player entity exists, so any spawn that leaves an old bot behind fails the
 * test.
 */
package bene;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.SkinTrait;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives bene.trainbot, loaded by the stand-in server as the console loads it. Slots are TrainBotGui's. */
class TrainBotTest {

    /**
     * JUnit gives each test a new empty directory, so the config.yml that loading creates always
     * starts from its default text. editConfig depends on that default text.
     */
    @TempDir File plugins;
    Server server;
    Player steve;

    @BeforeEach
    void start() throws Exception {
        server = new Server(false);
        // Loading comes before join so the plug-in is running when Steve joins and types train.
        server.load(getClass().getClassLoader(), plugins);
        steve = server.join("Steve", "world");
        // Each test begins with Steve's settings screen open, so click() can be used at once.
        server.dispatch(steve, "train");
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    void click(int... slots) {
        // Slots are clicked in order against Steve's open screen, and each click sees the state
        // left by the earlier ones. For example, click(50, 15) spawns a bot and then toggles an
        // effect on that bot.
        for (int slot : slots) server.click(steve, slot);
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    String lastOutput() {
        List<String> out = server.getOutput();
        // Gives an empty string when nothing has been printed yet, so an assertion on lastOutput
        // fails as a text mismatch rather than with an exception.
        return out.isEmpty() ? "" : out.get(out.size() - 1);
    }

    List<LivingEntity> bots() {
        // Every entity that is not a Player counts as a bot and is cast to LivingEntity. A
        // non-living, non-player entity would make the cast throw.
        return server.getEntities().stream().filter(e -> !(e instanceof Player)).map(e -> (LivingEntity) e).toList();
    }

    LivingEntity bot() {
        // Fails unless exactly one bot exists, so a replaced bot that was left alive is caught
        // here.
        assertEquals(1, bots().size());
        return bots().get(0);
    }

    String lore(int slot) {
        // Joins all lore lines as plain text with no separator, so contains() checks can match a
        // phrase anywhere in the lore. An empty slot would throw here.
        return steve.getOpenInventory().getItem(slot).getItemMeta().lore().stream().map(Server::plain).reduce("", String::concat);
    }

    void editConfig(String from, String to) throws Exception {
        Path config = plugins.toPath().resolve("TrainBot/config.yml");
        // A plain text replacement of the exact default lines. If the from text is absent, the
        // file stays unchanged and the test silently runs with defaults, so these strings must
        // match the generated config.yml.
        Files.writeString(config, Files.readString(config).replace(from, to));
        // The reload is sent from the console, which the reload test shows is allowed, so the edit
        // takes effect straight away.
        server.dispatch(server.console, "trainbot reload");
    }

    // ── Enable and commands ──────────────────────────────────────────────────

    @Test
    void commandsOpenTheScreenOrAnswer() {
        assertTrue(new File(plugins, "TrainBot/config.yml").exists());
        for (String label : List.of("train", "bot")) {
            steve.closeInventory();
            server.dispatch(steve, label);
            // Both labels must open the same 54-slot screen with the same title. Steve's screen is
            // closed first so each label is tested from a clean state.
            assertEquals(54, steve.getOpenInventory().getSize());
            assertEquals("TrainBot Settings", Server.plain(steve.getOpenInventory().getTitle()));
        }
        // The console is not a player, so train answers with a message instead of opening a
        // screen.
        server.dispatch(server.console, "train");
        assertEquals("[console] Only players can use this command.", lastOutput());
        server.dispatch(steve, "trainbot");
        assertEquals("[Steve] Usage: /trainbot reload", lastOutput());
    }

    @Test
    void reloadAppliesAllowedWorldsAndNeedsPermission() throws Exception {
        // Bob is in the nether. With the default empty allowed-worlds list he can still open the
        // screen, so an empty list places no limit on worlds.
        Player bob = server.join("Bob", "nether");
        server.dispatch(bob, "train");
        assertNotNull(bob.getOpenInventory());
        bob.closeInventory();

        // After the list is limited to world, nether is excluded, so Bob's next train is refused
        // and no screen opens.
        editConfig("allowed-worlds: []", "allowed-worlds: [world]");
        assertEquals("[console] [TrainBot] Config reloaded!", lastOutput());
        server.dispatch(bob, "train");
        assertEquals("[Bob] TrainBot can't be used in this world.", lastOutput());
        assertNull(bob.getOpenInventory());
        server.dispatch(bob, "trainbot reload");
        assertEquals("[Bob] You don't have permission to do that.", lastOutput());

        // Being op lets Bob past the world check, so the same command now opens the screen.
        bob.setOp(true);
        server.dispatch(bob, "train");
        assertNotNull(bob.getOpenInventory());
    }

    // ── Bot and its equipment ────────────────────────────────────────────────

    @Test
    void spawnReplaceDespawnAndClose() {
        click(50);
        LivingEntity first = bot();
        assertEquals(20, first.getHealth());
        for (String slot : List.of("head", "chest", "legs", "feet")) {
            ItemStack armour = first.getEquipment().get(slot);
            assertTrue(armour.getType().name().startsWith("NETHERITE_"), slot);
            assertEquals(4, armour.getEnchantments().get(Enchantment.PROTECTION));
            assertEquals(3, armour.getEnchantments().get(Enchantment.UNBREAKING));
        }
        assertEquals(Material.TOTEM_OF_UNDYING, first.getEquipment().getItemInMainHand().getType());
        assertEquals(Material.SHIELD, first.getEquipment().getItemInOffHand().getType());

        // A second spawn replaces the first bot rather than adding one: the old entity is dead and
        // bot() still finds exactly one.
        click(50);
        assertNotSame(first, bot());
        assertTrue(first.isDead());
        // Slot 48 despawns the bot and slot 49 closes the screen.
        click(48);
        assertTrue(bots().isEmpty());
        click(49);
        assertNull(steve.getOpenInventory());
    }

    @Test
    void armourAndBooksSwitchOnBotAndScreen() {
        click(50);
        String[] pieces = {"head", "chest", "legs", "feet"};
        // The armour slots are one row of 9 apart. Each piece's book toggle is the slot just to
        // its right, for example chest 19 with its book at 20.
        int[] armourSlots = {10, 19, 28, 37};
        for (int i = 0; i < 4; i++) {
            int armour = armourSlots[i], book = armour + 1;
            // Armour then book switches the piece to diamond, with Blast Protection 4 in place of
            // Protection, and shows an enchanted book. The second pair of clicks below restores
            // netherite with Protection 4 and a plain book.
            click(armour, book);
            ItemStack worn = bot().getEquipment().get(pieces[i]);
            assertTrue(worn.getType().name().startsWith("DIAMOND_"), pieces[i]);
            assertEquals(4, worn.getEnchantments().get(Enchantment.BLAST_PROTECTION));
            assertFalse(worn.getEnchantments().containsKey(Enchantment.PROTECTION));
            assertEquals(worn.getType(), steve.getOpenInventory().getItem(armour).getType());
            assertEquals(Material.ENCHANTED_BOOK, steve.getOpenInventory().getItem(book).getType());

            click(armour, book);
            worn = bot().getEquipment().get(pieces[i]);
            assertTrue(worn.getType().name().startsWith("NETHERITE_"));
            assertEquals(4, worn.getEnchantments().get(Enchantment.PROTECTION));
            assertEquals(Material.BOOK, steve.getOpenInventory().getItem(book).getType());
        }
    }

    @Test
    void effectsToggleOnAndOff() {
        click(50, 15, 16, 34);
        // The effects are compared as an ordered list, so the bot must report them in click order:
        // slot 15, then 16, then 34.
        assertEquals(List.of(PotionEffectType.SLOW_FALLING, PotionEffectType.GLOWING, PotionEffectType.FIRE_RESISTANCE),
                bot().getActivePotionEffects().stream().map(PotionEffect::getType).toList());
        assertTrue(lore(16).contains("Status: ON"));
        click(15, 16, 34);
        assertTrue(bot().getActivePotionEffects().isEmpty());
        assertTrue(lore(16).contains("Status: OFF"));
    }

    // ── Totems ───────────────────────────────────────────────────────────────

    @Test
    void totemCountResurrectsThenLetsTheBotDie() {
        // Slot 24 turns the shield off first. Otherwise the shield would absorb the 100-damage
        // hits below, as the shield test shows health staying at 20. Slot 22 then closes the
        // screen and asks for the count in chat.
        click(24, 50, 22);
        assertNull(steve.getOpenInventory());
        assertEquals("[Steve] Type the number of totems in chat (0 = unlimited).", lastOutput());
        server.chat(steve, "2");
        // The screen stays closed right after the answer. One tick later it is open again and its
        // lore shows the new count.
        assertNull(steve.getOpenInventory());
        tick(1);
        assertTrue(lore(22).contains("Totems: 2"));

        LivingEntity bot = bot();
        // With a count of 2, each lethal hit uses up one totem and leaves the bot at 1 health. The
        // tick after each hit lets the plug-in act before the next hit.
        for (int left = 1; left >= 0; left--) {
            server.damage(bot, steve, 100);
            assertEquals(1, bot.getHealth());
            assertFalse(bot.isDead());
            tick(1);
        }
        // Once both totems are used the main hand is empty, so the third hit kills the bot, and
        // the death line reports nothing dropped.
        assertEquals(Material.AIR, bot.getEquipment().getItemInMainHand().getType());
        server.damage(bot, steve, 100);
        assertTrue(bot.isDead());
        assertEquals("MANNEQUIN died, dropping 0 items and 0 experience", lastOutput());
        // Practice mode now says to spawn a bot, so a bot that died no longer counts as present.
        click(43);
        assertEquals("[Steve] [TrainBot] Spawn a bot first!", lastOutput());
    }

    @Test
    void totemChatRejectsBadNumbersAndZeroMeansUnlimited() {
        click(22);
        server.chat(steve, "abc");
        assertEquals("[Steve] That is not a number.", lastOutput());
        // After the non-number, the screen is reopened and slot 22 clicked again to start a fresh
        // prompt.
        server.dispatch(steve, "train");
        click(22);
        server.chat(steve, "-3");
        assertEquals("[Steve] The number can't be negative.", lastOutput());
        // The negative answer ends the prompt, so "5" is posted as ordinary chat instead of
        // setting the count.
        server.chat(steve, "5");
        assertEquals("[Steve] <Steve> 5", lastOutput());

        server.dispatch(steve, "train");
        click(22);
        // Zero is accepted and is shown in the lore as Unlimited.
        server.chat(steve, "0");
        tick(1);
        assertTrue(lore(22).contains("Totems: Unlimited"));
    }

    // ── Shield ───────────────────────────────────────────────────────────────

    @Test
    void shieldBlocksUntilToggledOffOrBrokenByAnAxe() {
        click(50);
        LivingEntity bot = bot();
        // With the shield on by default, a 5-damage hit is fully blocked and health stays at 20.
        server.damage(bot, steve, 5);
        assertEquals(20, bot.getHealth());

        // With the shield off the hit lands, taking health from 20 to 15, and the off hand is
        // empty.
        click(24);
        server.damage(bot, steve, 5);
        assertEquals(15, bot.getHealth());
        assertEquals(Material.AIR, bot.getEquipment().getItemInOffHand().getType());

        click(24);
        // With the shield back on but Steve holding an axe, the hit lands (15 to 10) and the
        // shield is gone. It is still gone a tick later.
        steve.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_AXE));
        server.damage(bot, steve, 5);
        assertEquals(10, bot.getHealth());
        assertEquals(Material.AIR, bot.getEquipment().getItemInOffHand().getType());
        tick(1);
        assertEquals(Material.AIR, bot.getEquipment().getItemInOffHand().getType());
    }

    // ── Movement ─────────────────────────────────────────────────────────────

    @Test
    void followLookAtAndRandomMove() {
        click(50, 33);
        steve.teleport(new Location(steve.getWorld(), 10, 0, 5));
        // Steve is moved to (10, 0, 5) and the bot gets 80 ticks to follow. It must stop between
        // 1.8 and 2.2 blocks from him, not on top of him.
        tick(80);
        double distance = bot().getLocation().distance(steve.getLocation());
        assertTrue(distance <= 2.2 && distance > 1.8, "distance " + distance);

        // Follow is turned off and look-at on. After one tick, the bot's yaw must match the
        // direction towards Steve's new spot within half a degree.
        click(33, 42);
        steve.teleport(new Location(steve.getWorld(), -20, 0, 4));
        tick(1);
        Location from = bot().getLocation();
        // setDirection turns the vector to Steve into a yaw. For example, if Steve lies straight
        // along -x from the bot, atan2(1, 0) gives a yaw of 90.
        Location toOwner = from.clone().setDirection(steve.getLocation().toVector().subtract(from.toVector()));
        assertEquals(toOwner.getYaw(), from.getYaw(), 0.5);

        // Look-at is turned off and random move on. After 300 ticks the bot must have moved more
        // than one block from where it stood.
        click(42, 25);
        tick(300);
        assertTrue(bot().getLocation().distance(from) > 1);
    }

    // ── Practice mode and quitting ───────────────────────────────────────────

    @Test
    void practiceModeProtectsOwnerUntilSomeoneComesNear() {
        // Practice mode refuses to start while there is no bot.
        click(43);
        assertEquals("[Steve] [TrainBot] Spawn a bot first!", lastOutput());
        click(50, 43);
        // With a bot and practice mode on, damage with no damager leaves Steve at 20.
        server.damage(steve, null, 5);
        assertEquals(20, steve.getHealth());

        // Alex is moved to (3, 0, 0) in Steve's world. One tick later the plug-in turns practice
        // mode off and Steve takes damage again.
        server.join("Alex", "world").teleport(new Location(steve.getWorld(), 3, 0, 0));
        tick(1);
        assertEquals("[Steve] [TrainBot] Practice mode disabled: another player is nearby.", lastOutput());
        server.damage(steve, null, 5);
        assertEquals(15, steve.getHealth());

        // Clicking 43 turns practice mode back on, and despawning the bot with 48 turns it off
        // again.
        click(43);
        assertTrue(lore(43).contains("Status: ON"));
        click(48);
        assertTrue(lore(43).contains("Status: OFF"));
    }

    @Test
    void quittingRemovesTheBot() {
        click(50);
        LivingEntity bot = bot();
        server.quit(steve);
        assertTrue(bot.isDead());
        assertTrue(bots().isEmpty());
    }

    // ── Citizens ─────────────────────────────────────────────────────────────

    @Test
    void citizensNpcWearsOwnerOrFixedSkin() throws Exception {
        click(50);
        // Citizens is enabled only after a plain bot exists, and the setting changes through a
        // reload. The next spawn therefore takes the Citizens path and replaces the plain bot.
        server.getPluginManager().enable("Citizens");
        editConfig("use-citizens: false", "use-citizens: true");
        click(50);
        LivingEntity bot = bot();
        NPC npc = CitizensAPI.getNPCRegistry().getNPC(bot);
        // The NPC is named TrainBot, wears its owner's skin by default, and still gets its shield.
        assertEquals("TrainBot", bot.getName());
        assertEquals("Steve", npc.getOrAddTrait(SkinTrait.class).getSkinName());
        assertEquals(Material.SHIELD, bot.getEquipment().getItemInOffHand().getType());

        // Both lines are replaced together because they sit one under the other in config.yml,
        // with the second indented by two spaces.
        editConfig("use-fixed-skin: false\n  fixed-skin-name: Steve", "use-fixed-skin: true\n  fixed-skin-name: Notch");
        click(50);
        // Respawning with a fixed skin kills the old entity and also removes its NPC from the
        // registry.
        assertTrue(bot.isDead());
        assertNull(CitizensAPI.getNPCRegistry().getById(npc.getId()));
        assertEquals("Notch", CitizensAPI.getNPCRegistry().getNPC(bot()).getOrAddTrait(SkinTrait.class).getSkinName());
        // Despawning removes the Citizens bot as well.
        click(48);
        assertTrue(bots().isEmpty());
    }
}

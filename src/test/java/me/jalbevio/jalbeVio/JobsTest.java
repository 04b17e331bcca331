/*
 * Drives the plug-in end to end through console lines, with one test per command or staff tool,
 * each on a fresh data folder from ServerTestBase. A test builds its players with join and op,
 * runs commands and actions, then checks the printed output, the files under plugins/JalbeVio, and
 * player positions or visibility. restart() and restartWithData() call onDisable, which saves, and
 * then enable the plug-in again in the same server object. Players and ban lists therefore survive
 * a restart while plug-in memory does not, and that is how persistence is tested. Expected texts
 * are matched as substrings, so each assertion pins only the parts it names.
 */
package me.jalbevio.jalbeVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

/** One test for each job in the order of shared/JOBS.md, as a person would do it at the console. */
class JobsTest extends ServerTestBase {
    /**
     * Alice is the only operator, and Bob stays a plain player that commands can act on. Join
     * places each new player at x = 10 times the count of known players, so Alice starts at x 10
     * and Bob at x 20.
     */
    private static final String[] ALICE_OP_AND_BOB = {"join Alice", "op Alice", "join Bob"};

    @Test
    void startSetsEveryExecutorAndReadsSavedDataBack() throws Exception {
        // Server.act throws for a command whose executor is null, so every name here must have
        // one. Run from the console with no arguments, each executor is expected to answer with a
        // prefixed message rather than fail.
        for (String command : List.of("tp", "tphere", "vanish", "warn", "warn-list", "warn-check", "unwarn", "punish",
                "unmute", "unban", "unban-ip", "invlock", "invsee", "endersee", "staffmode")) {
            assertShows(run("console /" + command), "[console] [JalbeVio] ");
        }
        run(ALICE_OP_AND_BOB);
        // Slot 12 of the punish menu applies the first Spamming tier, a 6 hour mute. Bob quits, so
        // after the restart his warn and mute can only come from saved data.
        run("Alice /warn Bob spam", "Alice /punish Bob", "Alice click 12", "quit Bob");
        restart();
        assertShows(run("console /warn-check Bob"), "Reason: spam");
        // A few milliseconds have passed since the mute was set, and time left is shown in whole
        // minutes rounded down, so 6 hours reads 5h 59m. "cancelled" is the chat event being
        // refused.
        assertShows(run("join Bob", "Bob chat hi"), "You are muted for 5h 59m. Reason: Spamming (6 Hour Mute)", "cancelled");
    }

    @Test
    void tpTakesTheSenderToTheTarget() throws Exception {
        run(ALICE_OP_AND_BOB);
        assertShows(run("Alice /tp Bob"), "[Alice] [JalbeVio] Teleported to Bob");
        // /tp moved Alice onto Bob's location, so both print the same Location record.
        assertEquals(run("where Bob"), run("where Alice"));
        assertShows(run("Alice /tp"), "Correct usage: /tp <player>");
        assertShows(run("Alice /tp Nobody"), "Unable to find Nobody");
        assertShows(run("console /tp Bob"), "Only players can use this command.");
    }

    @Test
    void tphereBringsTheTargetToTheSender() throws Exception {
        run(ALICE_OP_AND_BOB);
        String aliceAt = run("where Alice");
        assertShows(run("Alice /tphere Bob"), "[Alice] [JalbeVio] Teleported Bob to you.",
                "[Bob] [JalbeVio] You were teleported to Alice");
        // Bob now stands where Alice stood and Alice has not moved, the reverse of /tp.
        assertEquals(aliceAt, run("where Bob"));
        assertEquals(aliceAt, run("where Alice"));
    }

    @Test
    void vanishHidesFromEveryoneAndLastsAcrossARestart() throws Exception {
        run(ALICE_OP_AND_BOB);
        assertShows(run("Alice /vanish"), "Vanish enabled.");
        // Carl joins after Alice vanished, so hiding must also reach players who join later, not
        // only those online at the toggle.
        run("join Carl");
        assertEquals("false", run("sees Bob Alice").trim());
        assertEquals("false", run("sees Carl Alice").trim());
        // Bob is not an operator and is refused.
        assertShows(run("Bob /vanish"), "You do not have permission to use this command.");
        assertShows(run("Alice /vanish"), "Vanish disabled.");
        assertEquals("true", run("sees Bob Alice").trim());

        // Alice quits while vanished and is still hidden from Bob after the restart, so vanish is
        // read back from saved data.
        run("Alice /vanish", "quit Alice");
        restart();
        run("join Alice", "join Bob");
        assertEquals("false", run("sees Bob Alice").trim());
    }

    @Test
    void warnIsStoredToldAndNotRepeated() throws Exception {
        run(ALICE_OP_AND_BOB);
        assertShows(run("Alice /warn Bob spam in chat"), "[Bob] [JalbeVio] Warning from staff: spam in chat",
                "[Bob] [JalbeVio] This warn expires in 6 hours.",
                "[Alice] [JalbeVio] Warned Bob for 6 hours. Reason: spam in chat",
                "[broadcast] [JalbeVio] Bob was warned by Alice for 6 hours. Reason: spam in chat");
        // The warn reaches warn-data.yml at once, keyed by Bob's UUID, with no restart needed.
        assertShows(readData("warn-data.yml"), uuid("Bob").toString(), "reason: spam in chat");
        // A second warn is refused while the first is active. The time left is rounded down to
        // whole minutes.
        assertShows(run("Alice /warn Bob again"), "Bob already has an active warn (5h 59m left).");
        assertShows(run("Alice /warn Nobody spam"), "Unable to find Nobody");
        // A warn needs a reason; a name alone gives the usage line.
        assertShows(run("Alice /warn Bob"), "Correct usage: /warn <player> <reason>");
    }

    @Test
    void warnListShowsEveryActiveWarn() throws Exception {
        // Runs before any player exists, when the list is empty.
        assertShows(run("console /warn-list"), "No active warns.");
        run(ALICE_OP_AND_BOB);
        run("Alice /warn Bob spam");
        assertShows(run("console /warn-list"), "Player: Bob | by: Alice | time left: 5h 59m | reason: spam");
    }

    @Test
    void warnCheckFindsAnOfflinePlayersWarn() throws Exception {
        run(ALICE_OP_AND_BOB);
        run("Alice /warn Bob spam", "quit Bob");
        // The lookup matches the lower-case "bob" and still works after Bob quit.
        assertShows(run("Alice /warn-check bob"), "Player: Bob", "By: Alice", "Reason: spam", "Time left: 5h 59m");
        assertShows(run("Alice /warn-check Alice"), "Alice has no active warn.");
    }

    @Test
    void unwarnRemovesTheWarnFromMemoryAndFile() throws Exception {
        run(ALICE_OP_AND_BOB);
        run("Alice /warn Bob spam");
        assertShows(run("Alice /unwarn Bob"), "Removed active warn from Bob",
                "[Bob] [JalbeVio] Your active warn has been removed by staff.");
        // The entry is already gone from the file without a restart.
        assertFalse(readData("warn-data.yml").contains(uuid("Bob").toString()));
        assertShows(run("Alice /unwarn Bob"), "Bob has no active warn.");
    }

    @Test
    void punishMenuAppliesTheTierAndKeepsItAcrossARestart() throws Exception {
        run(ALICE_OP_AND_BOB);
        run("Alice /punish Bob");
        // view prints the title and then one line per filled slot, so 24 lines mean the title plus
        // 23 filled slots.
        String menu = run("view Alice");
        assertTrue(menu.startsWith("Punish GUI"));
        assertEquals(24, menu.lines().count());
        // "cancelled" is the click event on the menu being refused.
        assertShows(run("Alice click 12"), "[Alice] [JalbeVio] Muted Bob for 6 Hour Mute. Reason: Spamming",
                "[Bob] [JalbeVio] You have been muted for 6 Hour Mute. Reason: Spamming",
                "[broadcast] [JalbeVio] Bob was muted by Alice for 6 Hour Mute. Reason: Spamming", "cancelled");
        // The menu is redrawn with the next tier: tier 1 shows as LIME_WOOL, tier 2 as
        // YELLOW_WOOL.
        assertShows(run("view Alice"), "12: YELLOW_WOOL x1 \"Spamming (Tier 2)\"");

        restart();
        // Tier progress survives the restart, so it is read back from punish-data.yml.
        run("join Alice", "Alice /punish Bob");
        assertShows(run("view Alice"), "12: YELLOW_WOOL x1 \"Spamming (Tier 2)\"");
        assertShows(run("Alice /punish Nobody"), "Unable to find Nobody");
    }

    @Test
    void mutedChatIsCancelledUntilTheMuteExpires() throws Exception {
        // The file is written by hand. Bob's mute ends 2 seconds from now, and Carl's until of -1
        // marks a permanent mute.
        long until = System.currentTimeMillis() + 2000;
        restartWithData("punish-data.yml", "mutes:\n"
                + "  " + uuid("Bob") + ": {until: " + until + ", reason: Spam (2 Second Mute), name: Bob}\n"
                + "  " + uuid("Carl") + ": {until: -1, reason: Threats, name: Carl}\n");
        String muted = run("join Bob", "Bob chat hi");
        // Less than a minute is left, so the time shows as 0m. The chat line is not printed
        // because the event was cancelled.
        assertShows(muted, "[Bob] [JalbeVio] You are muted for 0m. Reason: Spam (2 Second Mute)", "cancelled");
        assertFalse(muted.contains("<Bob> hi"));
        assertShows(run("join Carl", "Carl chat hi"), "[Carl] [JalbeVio] You are permanently muted. Reason: Threats");

        // Sleeps until 50 ms past Bob's expiry. After that his chat must pass, and the entry must
        // be gone from the file.
        Thread.sleep(until - System.currentTimeMillis() + 50);
        assertShows(run("Bob chat hi"), "allowed", "<Bob> hi");
        assertFalse(readData("punish-data.yml").contains(uuid("Bob").toString()));
    }

    @Test
    void bannedNameOrAddressIsRefusedAtLogin() throws Exception {
        run(ALICE_OP_AND_BOB);
        run("Alice /punish Bob");
        // Slot 3 is Inappropriate User, whose first tier is a 7 day ban. The online target is
        // kicked with the ban screen, and 7d 0h is the time rounded down to whole hours.
        assertShows(run("Alice click 3"), "[kick Bob] JalbeVio | Ban\nYou have been banned from this server.\n"
                + "You have 7d 0h remaining.\nReason: Inappropriate User\nBy: Alice");
        // The name ban refuses Bob at pre-login, before he is online.
        assertShows(run("join Bob"), "[refused Bob] JalbeVio | Ban\nYou have been banned from this server.");

        run("join Carl 10.0.0.7", "Alice /punish Carl");
        assertShows(run("Alice click 0"), "[kick Carl] JalbeVio | IP Ban", "This ip ban is permanent.");
        assertShows(run("join Dave 10.0.0.7"), "[refused Dave] JalbeVio | IP Ban");
    }

    @Test
    void unmuteLiftsTheMuteAndItsTier() throws Exception {
        run(ALICE_OP_AND_BOB);
        run("Alice /punish Bob", "Alice click 12");
        // Unmute tells both players, lets chat through, and puts Spamming back to tier 1.
        assertShows(run("Alice /unmute Bob"), "[Alice] [JalbeVio] Unmuted Bob", "[Bob] [JalbeVio] You have been unmuted.");
        assertShows(run("Bob chat hi"), "<Bob> hi");
        run("Alice /punish Bob");
        assertShows(run("view Alice"), "12: LIME_WOOL x1 \"Spamming (Tier 1)\"");
        // A second unmute finds nothing to lift.
        assertShows(run("Alice /unmute Bob"), "Bob was not muted.");
    }

    @Test
    void unbanLiftsTheNameBanAndItsTier() throws Exception {
        run(ALICE_OP_AND_BOB);
        run("Alice /punish Bob", "Alice click 3");
        // /unban does the same for the name ban from slot 3: Bob can join again, and the rule
        // drops back to tier 1.
        assertShows(run("Alice /unban Bob"), "Unbanned Bob");
        assertFalse(run("join Bob").contains("refused"));
        run("Alice /punish Bob");
        assertShows(run("view Alice"), "3: LIME_WOOL x1 \"Inappropriate User (Tier 1)\"");
        assertShows(run("Alice /unban Bob"), "Bob was not banned.");
    }

    @Test
    void unbanIpLiftsTheAddressBanTheOwnersNameBanAndTheTier() throws Exception {
        run("join Alice", "op Alice", "join Bob 10.0.0.7", "Alice /punish Bob", "Alice click 15");
        // Bob is offline now, so the second tier falls back to a name ban with the IP ban screen.
        assertShows(run("Alice click 15"), "IP banned Bob for 30 Day IP Ban");
        // Bob is refused even from another address, because the name ban carries the IP ban
        // screen.
        assertShows(run("join Bob 10.0.0.8"), "[refused Bob] JalbeVio | IP Ban");
        // Lifting the address also lets Bob back in from it and resets Ban Evasion to tier 1. This
        // shows that the name ban and the tier are cleared along with the address.
        assertShows(run("Alice /unban-ip 10.0.0.7"), "Removed IP ban for 10.0.0.7 (10.0.0.7).");
        assertFalse(run("join Bob 10.0.0.7").contains("refused"));
        run("Alice /punish Bob");
        assertShows(run("view Alice"), "15: LIME_WOOL x1 \"Ban Evasion (Tier 1)\"");

        run("quit Bob");
        // Given a name while Bob is offline, no current address is known, so only the tier is
        // cleared.
        assertShows(run("Alice /unban-ip Bob"), "Cleared IP-ban tier for Bob, but could not resolve current IP. Use /unban-ip <ip>.");
        assertShows(run("Alice /unban-ip 10.0.0.9"), "IP 10.0.0.9 was not banned.");
    }

    @Test
    void invlockCancelsEveryActionOfTheLockedPlayer() throws Exception {
        run(ALICE_OP_AND_BOB);
        assertShows(run("Alice /invlock Bob"), "Locked inventory of Bob", "[Bob] [JalbeVio] Your inventory has been locked.");
        // Every listed action of the locked player must be refused, including right-clicking
        // Alice. The action is passed as the assertion message, so a failure names it.
        for (String action : List.of("click 0", "drag 0", "drop", "pickup", "swap", "place", "break", "use", "rightclick Alice")) {
            assertEquals("cancelled", run("Bob " + action).trim(), action);
        }
        assertShows(run("Alice /invlock Bob"), "Unlocked inventory of Bob");
        // A second /invlock toggles the lock off.
        assertEquals("allowed", run("Bob drop").trim());

        // Bob is locked again and then opped, and his drop is allowed, so operators are not held
        // by the lock.
        run("Alice /invlock Bob", "op Bob");
        assertEquals("allowed", run("Bob drop").trim());
    }

    @Test
    void invseeOpensTheLiveInventoryOrTheSavedLayout() throws Exception {
        run(ALICE_OP_AND_BOB);
        // The ICE lands in the first free slot, 0, and the live /invsee shows it under the title
        // Bob.
        run("Bob give ICE 2");
        assertShows(run("Alice /invsee Bob"), "Opened inventory of Bob");
        assertShows(run("view Alice"), "Bob\n0: ICE x2");

        PlayerInventory bob = Bukkit.getPlayerExact("Bob").getInventory();
        // setArmorContents takes boots, leggings, chestplate and helmet in that order, so CHEST is
        // the boots and BARRIER the helmet. The offline layout below shows them at 45 and 48, with
        // the off hand at 49.
        bob.setArmorContents(new ItemStack[] {new ItemStack(Material.CHEST), null, null, new ItemStack(Material.BARRIER)});
        bob.setItemInOffHand(new ItemStack(Material.GOLDEN_AXE));
        // Bob quits before the stop. Carl is still online when it happens, and Server.stop ends
        // sessions without a quit event.
        run("quit Bob", "join Carl");
        restart();
        run("join Alice");
        assertShows(run("Alice /invsee Bob", "view Alice"), "Opened offline inventory of Bob",
                "InvSee: Bob (offline)\n0: ICE x2\n45: CHEST x1\n48: BARRIER x1\n49: GOLDEN_AXE x1\n");
        // Carl never quit before the stop, and no layout is found for him.
        assertShows(run("Alice /invsee Carl"), "No offline inventory data for Carl.");
    }

    @Test
    void enderseeOpensTheLiveOrSavedEnderChest() throws Exception {
        run(ALICE_OP_AND_BOB);
        Bukkit.getPlayerExact("Bob").getEnderChest().setItem(3, new ItemStack(Material.ICE));
        assertShows(run("Alice /endersee Bob", "view Alice"), "Opened Ender Chest of Bob", "Ender Chest\n3: ICE x1");
        run("quit Bob", "join Carl");
        // Right after the quit, with no restart, the offline ender chest is already available.
        assertShows(run("Alice /endersee Bob", "view Alice"), "Opened offline Ender Chest of Bob",
                "EnderSee: Bob (offline)\n3: ICE x1\n");
        restart();
        run("join Alice");
        // Carl, online at the stop, again has no saved data.
        assertShows(run("Alice /endersee Carl"), "No offline Ender Chest data for Carl.");
    }

    @Test
    void staffModeSwapsInTheToolsAndRestoresEverythingAfterAQuitAndRestart() throws Exception {
        run("join Alice", "op Alice", "Alice give ICE 5", "Alice give CHEST");
        PlayerInventory alice = Bukkit.getPlayerExact("Alice").getInventory();
        alice.setArmorContents(new ItemStack[] {new ItemStack(Material.CHEST), null, null, null});
        alice.setItemInOffHand(new ItemStack(Material.BARRIER));
        // before holds the game mode and every filled slot, and is compared in full once staff
        // mode ends.
        String before = run("inv Alice");
        assertShows(run("Alice /staffmode"), "Staff mode enabled.");
        // The whole inventory, armour and off hand included, is replaced by four named tools in
        // slots 0, 1, 2 and 8, and the game mode becomes creative.
        assertEquals("CREATIVE\n0: GOLDEN_AXE x1 \"Punish (Right Click Player)\"\n1: ICE x1 \"Freeze (Right Click Player)\"\n"
                + "2: CHEST x1 \"InvSee (Right Click Player)\"\n8: BARRIER x1 \"Leave (Right Click)\"\n", run("inv Alice"));
        // Alice is in creative with nothing else open, so click 3 is fired as an
        // InventoryCreativeEvent. Every action here must be refused.
        for (String action : List.of("drop", "place", "break", "click 3", "drag 3", "pickup", "swap")) {
            assertEquals("cancelled", run("Alice " + action).trim(), action);
        }
        assertShows(run("join Bob", "Bob /staffmode"), "You do not have permission to use this command.");

        run("quit Alice");
        restart();
        run("join Alice");
        // Alice quit while in staff mode and is still in creative after the restart.
        assertTrue(run("inv Alice").startsWith("CREATIVE"));
        assertShows(run("Alice /staffmode"), "Staff mode disabled.");
        // The exact earlier layout returns, armour and off hand included.
        assertEquals(before, run("inv Alice"));
    }

    @Test
    void staffToolsOpenThePunishMenuTheInventoryAndLeave() throws Exception {
        run(ALICE_OP_AND_BOB);
        // Slot 0 holds the Punish tool. Right-clicking Bob with it is cancelled and opens the
        // punish menu on him.
        run("Bob give ICE", "Alice /staffmode", "Alice hold 0");
        assertShows(run("Alice rightclick Bob"), "cancelled");
        assertTrue(run("view Alice").startsWith("Punish GUI"));
        assertShows(run("Alice click 12"), "Muted Bob for 6 Hour Mute");
        assertShows(run("Alice hold 2", "Alice rightclick Bob"), "Opened inventory of Bob");
        assertTrue(run("view Alice").startsWith("Bob\n0: ICE x1"));
        // Slot 8 is Leave. It works on a plain use without a target and returns Alice to survival.
        assertShows(run("Alice hold 8", "Alice use"), "Staff mode disabled.");
        assertTrue(run("inv Alice").startsWith("SURVIVAL"));
    }

    @Test
    void freezeToolStopsAndReleasesThePlayer() throws Exception {
        run(ALICE_OP_AND_BOB);
        run("Alice /staffmode", "Alice hold 1");
        // Slot 1 is Freeze, and a second right-click undoes it.
        assertShows(run("Alice rightclick Bob"), "[Alice] [JalbeVio] Frozen player: Bob");
        String bobAt = run("where Bob");
        // A cancelled move leaves Bob in place. Once he is unfrozen, move shifts him one block
        // along x.
        assertEquals("cancelled", run("Bob move").trim());
        assertEquals(bobAt, run("where Bob"));
        assertShows(run("Alice rightclick Bob"), "[Alice] [JalbeVio] Unfrozen player: Bob");
        assertEquals("allowed", run("Bob move").trim());
        assertNotEquals(bobAt, run("where Bob"));
    }

    @Test
    void shutdownRestoresOnlineStaffAndKeepsOfflineEntries() throws Exception {
        run(ALICE_OP_AND_BOB);
        // Alice, Carl and Dave each hold one item to be restored and enter staff mode. Alice and
        // Carl vanish, then Carl quits in both modes before the restart.
        run("join Carl", "op Carl", "join Dave", "op Dave", "Alice give ICE", "Carl give CHEST", "Dave give BARRIER",
                "Alice /staffmode", "Carl /staffmode", "Dave /staffmode", "Alice /vanish", "Carl /vanish", "quit Carl",
                "Alice /invsee Bob");
        restart();
        // Online staff come back in survival with their own items, and vanished Alice is visible
        // again. Their entries are also gone from both files.
        assertEquals("SURVIVAL\n0: ICE x1\n", run("inv Alice"));
        assertEquals("SURVIVAL\n0: BARRIER x1\n", run("inv Dave"));
        assertEquals("true", run("sees Bob Alice").trim());
        String staffModeData = readData("staffmode-data.yml");
        // Carl was offline at shutdown, so his staff-mode and vanish entries stay for his next
        // join.
        assertTrue(staffModeData.contains(uuid("Carl").toString()));
        assertFalse(staffModeData.contains(uuid("Alice").toString()));
        String vanishData = readData("vanish-data.yml");
        assertTrue(vanishData.contains(uuid("Carl").toString()));
        assertFalse(vanishData.contains(uuid("Alice").toString()));

        run("join Alice", "join Carl");
        // Carl rejoins still in staff mode, and turning it off gives back his CHEST.
        assertShows(run("Carl /staffmode", "inv Carl"), "Staff mode disabled.", "SURVIVAL\n0: CHEST x1\n");
        // Bob never quit, yet his layout is found after the restart; unlike Carl in the invsee
        // test, he had been opened with /invsee before the stop.
        assertShows(run("Alice /invsee Bob"), "Opened offline inventory of Bob");
    }
}

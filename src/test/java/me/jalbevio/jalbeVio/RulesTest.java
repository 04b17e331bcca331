/*
 * Checks the rules the commands share, again through console lines on a fresh folder per test. It
 * covers how punish tiers climb and cap, which tiers /unmute and /unban reset, and how invalid or
 * expired saved entries are dropped on load. It also checks that every command and staff tool
 * refuses an operator target. Saved states are set up directly with restartWithData and
 * hand-written YAML.
 */
package me.jalbevio.jalbeVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: punish tiers, what the unpunish commands clear, loading, operators. */
class RulesTest extends ServerTestBase {

    @Test
    void punishTiersEscalateAndStayAtTheLastTier() throws Exception {
        run("join Alice", "op Alice", "join Bob", "Alice /punish Bob");
        // Slot 14, Begging Staff, applies 10, 30 and then 60 minutes. After that it repeats 1 Hour
        // Mute, while the menu keeps offering Tier 4 in RED_WOOL.
        String[] applied = {"10 Minute Mute", "30 Minute Mute", "1 Hour Mute", "1 Hour Mute", "1 Hour Mute"};
        String[] shownNext = {"YELLOW_WOOL x1 \"Begging Staff (Tier 2)", "ORANGE_WOOL x1 \"Begging Staff (Tier 3)",
            "RED_WOOL x1 \"Begging Staff (Tier 4)", "RED_WOOL x1 \"Begging Staff (Tier 4)", "RED_WOOL x1 \"Begging Staff (Tier 4)"};
        for (int click = 0; click < applied.length; click++) {
            assertShows(run("Alice click 14"), "Muted Bob for " + applied[click] + ". Reason: Begging Staff");
            assertShows(run("view Alice"), "14: " + shownNext[click]);
        }
        // The last mute is an hour and shows as 59m after a few milliseconds.
        assertShows(run("Bob chat hi"), "You are muted for 59m. Reason: Begging Staff (1 Hour Mute)");
    }

    @Test
    void unmuteAndUnbanClearOnlyTheTiersLastAppliedAsTheirType() throws Exception {
        run("join Alice", "op Alice", "join Bob", "Alice /punish Bob", "Alice click 12");
        // Discrimination: two mutes, then a ban as its third tier.
        run("Alice click 7", "Alice click 7");
        // The third Discrimination click is a ban, so Bob is kicked.
        assertShows(run("Alice click 7"), "Banned Bob for 7 Day Ban. Reason: Discrimination", "[kick Bob]");

        assertShows(run("Alice /unmute Bob"), "Unmuted Bob");
        run("Alice /punish Bob");
        // /unmute reset Spamming to tier 1, but Discrimination stays at tier 4 because its last
        // applied punishment was a ban.
        assertShows(run("view Alice"), "7: RED_WOOL x1 \"Discrimination (Tier 4)\"", "12: LIME_WOOL x1 \"Spamming (Tier 1)\"");

        assertShows(run("Alice /unban Bob"), "Unbanned Bob");
        run("Alice /punish Bob");
        // /unban then resets Discrimination.
        assertShows(run("view Alice"), "7: LIME_WOOL x1 \"Discrimination (Tier 1)\"");
    }

    @Test
    void savedEntriesWithBadUuidsOrPastExpiryAreSkippedOnLoad() throws Exception {
        long future = System.currentTimeMillis() + 3_600_000;
        long past = System.currentTimeMillis() - 1000;
        // The three entries have an invalid UUID key, a past expiry, and a valid future expiry.
        // Only Carl's is listed, at 0h 59m, since a little under an hour remains.
        restartWithData("warn-data.yml", "warns:\n"
                + "  not-a-uuid: {name: Nobody, reason: r, staff: Alice, expiresAt: " + future + "}\n"
                + "  " + uuid("Bob") + ": {name: Bob, reason: old, staff: Alice, expiresAt: " + past + "}\n"
                + "  " + uuid("Carl") + ": {name: Carl, reason: spam, staff: Alice, expiresAt: " + future + "}\n");
        String warns = run("console /warn-list");
        assertShows(warns, "Player: Carl | by: Alice | time left: 0h 59m");
        assertFalse(warns.contains("Nobody") || warns.contains("Bob"));

        // Tier entries are kept per menu slot. Bob's slot 12 has expired, and slot 13 holds tier
        // 9.
        restartWithData("punish-data.yml", "targets:\n"
                + "  not-a-uuid: {'12': {tier: 2, expiresAt: -1, lastAppliedTier: 1}}\n"
                + "  " + uuid("Bob") + ":\n"
                + "    '12': {tier: 2, expiresAt: " + past + ", lastAppliedTier: 1}\n"
                + "    '13': {tier: 9, expiresAt: -1, lastAppliedTier: 1}\n"
                + "    '14': {tier: 2, expiresAt: -1, lastAppliedTier: 1}\n");
        run("join Alice", "op Alice", "join Bob", "Alice /punish Bob");
        // The expired slot 12 and the tier-9 slot 13 both show Tier 1. Slot 14, stored as tier 2
        // with no expiry, shows Tier 3, so the menu offers the step after the stored tier.
        assertShows(run("view Alice"), "12: LIME_WOOL x1 \"Spamming (Tier 1)\"", "13: LIME_WOOL x1 \"Toxicity (Tier 1)\"",
                "14: ORANGE_WOOL x1 \"Begging Staff (Tier 3)\"");

        restartWithData("vanish-data.yml", "vanished:\n  '0': not-a-uuid\n  '1': " + uuid("Alice") + "\n");
        run("join Alice", "join Bob");
        // The invalid entry does not stop Alice's valid one from hiding her.
        assertEquals("false", run("sees Bob Alice").trim());
    }

    @Test
    void operatorsAreRefusedByEveryCommandAndToolThatActsOnAPlayer() throws Exception {
        run("join Alice", "op Alice", "join Carl", "op Carl");
        // Carl is an operator, so each command that acts on a player refuses him.
        assertShows(run("Alice /warn Carl spam"), "You cannot warn an operator.");
        assertShows(run("Alice /punish Carl"), "You cannot punish an operator.");
        assertShows(run("Alice /invlock Carl"), "You cannot lock an operator.");
        assertShows(run("Alice /invsee Carl"), "You cannot use this on an operator.");
        assertShows(run("Alice /endersee Carl"), "You cannot use this on an operator.");

        run("Alice /staffmode");
        // The three staff tools refuse an operator target as well.
        assertShows(run("Alice hold 0", "Alice rightclick Carl"), "You cannot punish an operator.");
        assertShows(run("Alice hold 1", "Alice rightclick Carl"), "You cannot freeze an operator.");
        assertShows(run("Alice hold 2", "Alice rightclick Carl"), "You cannot use this on an operator.");

        // A player opped after the menu opened is refused when the rule is clicked.
        run("join Bob", "Alice /punish Bob", "op Bob");
        // Bob was opped after the menu opened on him, so operator status is checked again at the
        // click, and no mute follows.
        assertShows(run("Alice click 12"), "You cannot punish an operator.");
        assertShows(run("Bob chat hi"), "<Bob> hi");
    }
}

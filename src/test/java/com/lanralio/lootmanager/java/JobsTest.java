/*
 * Drives the plug-in end to end through the test server, one test per job: enabling, help,
 * listing, linking, timed refills, filling, autorefill, block protection, payment, mob drops,
 * config errors and restoring timers on enable. Each test types lines through run, which returns
 * only the output printed since its previous call, and asserts on that text. Lines beginning with
 * /lm come from the current player, while lm lines come from the console. startAtChest leaves the
 * op Steve looking at a chest at 3 64 0, and QUICK refills every second with three gold ingots and
 * 50 money.
 */
package com.lanralio.lootmanager.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.UUID;

import org.junit.Test;

/**
 * One test for each job of the plug-in, driven as a server owner and players drive it.
 */
public class JobsTest extends StandInTest {
	@Test
	public void enableCopiesDefaultsChecksUpdatesAndLogs() throws Exception {
		// Starting returns the enable log; the update line is logged because Updater never reaches
		// an update server.
		String log = start();
		assertTrue(log, log.contains("[LootManager] LootManager enabled!"));
		assertTrue(log, log.contains("Could not check for updates"));
		// Each shipped default and the SQLite database must exist in the data folder after the
		// first enable.
		for (String file : new String[] {"config.yml", "language.yml", "resources/ChestConfigs/default.yml",
				"resources/LootConfigs/default.yml", "database.db"}) {
			assertTrue(file, data(file).isFile());
		}
	}

	@Test
	public void disableLogs() throws Exception {
		start();
		assertTrue(run("stop").contains("[LootManager] LootManager disabled!"));
	}

	@Test
	public void helpShowsUsage() throws Exception {
		startAtChest();
		// Bare /lm and /lm help both print usage for the op, while Alex, who joins without op, is
		// refused.
		assertTrue(run("/lm").contains("/lm link config:"));
		assertTrue(run("/lm help").contains("/lm autorefill:"));
		assertTrue(run("player Alex", "/lm help").contains("You don't have permission for this command."));
	}

	@Test
	public void configListNamesBothKinds() throws Exception {
		start();
		// quick.yml is written after enable, so only the reload gets it listed. The regex accepts
		// either order of the chest configs and spans line breaks.
		write("resources/ChestConfigs/quick.yml", QUICK);
		String out = run("lm reload", "lm configlist");
		assertTrue(out, out.contains("Available loot configs: default"));
		assertTrue(out, out.matches("(?s).*Available chest configs: (default,quick|quick,default).*"));
	}

	@Test
	public void linkStartsTheRefillTimer() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK);
		startAtChest();
		// A second link on the same block is refused rather than replacing the first.
		assertTrue(run("/lm link quick").contains("Successfully linked config quick."));
		assertTrue(run("/lm link quick").contains("This block is already linked to a config."));
		// Two and a half seconds give the one-second timer time to refill. The link is removed
		// before opening, and the short wait lets the fill finish first.
		assertTrue(run("wait 2.5", "/lm remove", "wait 0.3", "open").contains("3 x GOLD_INGOT"));
	}

	@Test
	public void timedRefillEmptiesFillsBroadcastsAndGoesOn() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK);
		startAtChest();
		String out = run("/lm link quick", "wait 3.6", "/lm remove", "wait 0.3", "open");
		// Over 3.6 s the timer fires at least twice, yet the chest shows a single stack of three,
		// so each refill replaces the contents instead of adding to them.
		assertTrue(out, count(out, "[Broadcast] quick refilled") >= 2);
		assertEquals(out, 1, count(out, "3 x GOLD_INGOT"));
	}

	@Test
	public void fillNeedsTheKindForAnAmbiguousName() throws Exception {
		startAtChest();
		// default names both a loot config and a chest config, so a bare name is refused and the
		// kind word decides. The chest config gives gold, and the loot config, used on a second
		// chest at 0 64 4, gives bread and no gold.
		assertTrue(run("/lm fill default").contains("There exist both a lootconfig and a chestconfig named: default."));
		assertTrue(run("/lm fill chestconfig default").contains("Successfully filled target block using config default."));
		assertTrue(run("wait 0.3", "open").contains("GOLD_INGOT"));
		String loot = run("place 0 64 4 CHEST", "look 0 64 4", "/lm fill lootconfig default", "wait 0.3", "open");
		assertTrue(loot, loot.contains("BREAD") && !loot.contains("GOLD_INGOT"));
	}

	@Test
	public void autorefillHandsOutCopiesAndKeepsItsContents() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK);
		startAtChest();
		String slot = fillQuick();
		assertTrue(run("/lm autorefill").contains("Successfully made target block automatically refill its inventory."));
		String out = run("click " + slot + " PICKUP_ALL");
		// The pickup is cancelled, yet the cursor holds the three ingots and the slot still shows
		// them, so the player gets a copy while the contents stay.
		assertTrue(out, out.contains("cancelled: true, cursor: 3 x GOLD_INGOT") && out.contains("top: [" + slot + ": 3 x GOLD_INGOT]"));
		run("place 0 64 3 DISPENSER", "look 0 64 3");
		slot = fillQuick();
		// A dispenser under autorefill drops one ingot and still keeps all three in its slot.
		out = run("/lm autorefill", "dispense");
		assertTrue(out, out.contains("dropped 1 x GOLD_INGOT") && out.contains("[" + slot + ": 3 x GOLD_INGOT]"));
	}

	@Test
	public void removeDropsLinkAutorefillAndTimer() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK);
		startAtChest();
		run("/lm link quick", "/lm autorefill");
		assertTrue(run("/lm remove").contains("LootManager link and/or autorefill has been removed."));
		// With the link gone no timer fires, and a second remove finds nothing; after that the
		// block breaks normally.
		assertFalse(run("wait 2").contains("quick refilled"));
		assertTrue(run("/lm remove").contains("Target block doesn't have any links/autorefills."));
		assertTrue(run("break").contains("CHEST at 3 64 0 is gone"));
	}

	@Test
	public void reloadReadsConfigsAgain() throws Exception {
		startAtChest();
		write("resources/ChestConfigs/quick.yml", QUICK);
		assertTrue(run("lm reload").contains("LootManager Reloaded!"));
		assertTrue(run("/lm link quick").contains("Successfully linked config quick."));
	}

	@Test
	public void linkedBlocksAreProtected() throws Exception {
		startAtChest();
		run("/lm link default");
		// All four ways of destroying the linked chest are cancelled. The op is also told how to
		// lift the protection, which Alex, without permission, is not shown.
		String out = run("break", "burn", "change", "explode");
		assertTrue(out, out.contains("You are not allowed to destroy this block!")
				&& out.contains("Remove any links/autorefills using '/lm remove'") && out.contains("BlockBreakEvent cancelled")
				&& out.contains("BlockBurnEvent cancelled") && out.contains("EntityChangeBlockEvent cancelled")
				&& out.contains("CHEST at 3 64 0 is kept"));
		out = run("player Alex", "look 3 64 0", "break");
		assertTrue(out, out.contains("You are not allowed to destroy this block!") && !out.contains("/lm remove"));
	}

	@Test
	public void firstOpenerIsPaidTheChestConfigsMoney() throws Exception {
		write("resources/ChestConfigs/gold.yml", "money:\n  amount: 50\n");
		startAtChest();
		run("/lm link gold");
		// gold.yml has money and no items. The first open pays 50 into the economy, and later
		// opens by anyone pay nothing, with a message that tells the first opener apart from
		// others.
		assertTrue(run("open", "wait 0.3").contains("You found treasure! 50.0$ has been added to your account."));
		assertTrue(run("balance").contains("Steve has 50.0"));
		assertTrue(run("open").contains("You have already looted this treasure!"));
		assertTrue(run("player Alex", "look 3 64 0", "open").contains("This treasure has already been looted by someone else!"));
	}

	@Test
	public void mobsDropFromTheirItemSet() throws Exception {
		startAtChest();
		// With the shipped config.yml, a zombie gives bread in place of its rotten flesh, a cow
		// gives bread beside its leather, and a skeleton keeps only its bone.
		String out = run("kill ZOMBIE", "wait 0.5");
		assertTrue(out, out.contains("BREAD") && !out.contains("ROTTEN_FLESH") && out.contains("You found treasure!"));
		out = run("kill COW Bessie", "wait 0.5");
		assertTrue(out, out.contains("BREAD") && out.contains("LEATHER"));
		out = run("kill SKELETON", "wait 0.5");
		assertTrue(out, out.contains("BONE") && !out.contains("BREAD"));
	}

	@Test
	public void faultyConfigIsLoggedAndReplacedByDefaults() throws Exception {
		write("resources/ChestConfigs/bad.yml", "time: '-01:00:00'\nitemsets: [nothing]\n"
				+ "items:\n  gold:\n    id: 266\n    chance: 2\n    enchantments:\n      damage_all: 200\n");
		String log = startAtChest();
		// Each faulty value gets its own log line, and the whole config falls back to defaults,
		// which put nothing into the chest.
		assertTrue(log, log.contains("Errors were found in config bad.yml (using default values!)")
				&& log.contains("Time should be positive.") && log.contains("Invalid itemset nothing.")
				&& log.contains("gold Should have a chance between 0 and 1.") && log.contains("Should have valid enchanting levels"));
		assertTrue(run("/lm fill bad", "wait 0.3", "open").contains("CHEST at 3 64 0: []"));
		// An item that is a plain value is left out; the rest of its file still loads.
		write("resources/LootConfigs/plain.yml", "items:\n  bread: 5\n  apple:\n    id: 260\n");
		assertTrue(run("lm reload", "/lm fill plain", "wait 0.3", "open").contains("1 x APPLE"));
	}

	@Test
	public void overdueTimerFillsSilentlyOnEnableAndGoesOn() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK);
		startAtChest();
		// A link whose world is not loaded is kept aside and stops no other timer.
		run("place 0 64 4 CHEST", "look 0 64 4", "/lm link quick", "look 3 64 0", "/lm link quick");
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + data("database.db"));
				PreparedStatement s = db.prepareStatement("UPDATE Links SET Location = ? || substr(Location, 37) WHERE Location LIKE '%,0,64,4'")) {
			s.setString(1, UUID.randomUUID().toString());
			s.executeUpdate();
		}
		// Two real seconds pass with no server line typed, so the refill time stored for the
		// remaining link is already past when reload enables the plug-in again.
		Thread.sleep(2000);
		String out = run("reload", "wait 0.3", "open");
		assertTrue(out, out.contains("3 x GOLD_INGOT") && !out.contains("quick refilled"));
		assertTrue(run("wait 2").contains("quick refilled"));
	}

	@Test
	public void unknownSubcommandIsNamed() throws Exception {
		startAtChest();
		assertTrue(run("/lm xyz").contains("[to Steve] Invalid command xyz."));
	}
}

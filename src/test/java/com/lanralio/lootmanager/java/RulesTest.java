/*
 * Checks, through the same test server as the job tests, the branches that each job rests on.
 * These are the refusals of bad commands, the conditions that hold back or re-arm a refill,
 * persistence across a reload, the fallbacks for a faulty config.yml, and how autorefill treats
 * each kind of click and drag. Output is read per run call, so each assertion sees only what its
 * own lines printed.
 */
package com.lanralio.lootmanager.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The rules, branches and error paths that the jobs rest on, through the stand-in server.
 */
public class RulesTest extends StandInTest {
	@Test
	public void anExistingConfigIsKeptAndItsAutoUpdateHeeded() throws Exception {
		write("config.yml", "auto_update: false\n");
		String log = start();
		assertFalse(log, log.contains("Could not check for updates"));
		// An existing config.yml must stay exactly as written, with no defaults merged in, while
		// the missing language.yml is still copied.
		assertEquals("auto_update: false\n", new String(Files.readAllBytes(data("config.yml").toPath()), StandardCharsets.UTF_8));
		assertTrue(data("language.yml").isFile());
	}

	@Test
	public void linkRefusesWhatItCannotLink() throws Exception {
		// The refusals cover an unknown config, a missing config name, a block turned to stone
		// that has no inventory, the command typed at the console, and Alex without permission.
		String out = startAtChest() + run("/lm link nothing", "/lm link", "place 3 64 0 STONE", "/lm link default",
				"lm link default", "player Alex", "/lm link default");
		assertTrue(out, out.contains("Invalid config: nothing.") && out.contains("Invalid number of arguments.")
				&& out.contains("Target block does not have an inventory to be linked.")
				&& out.contains("This command can only be executed by a player.")
				&& out.contains("[to Alex]  You don't have permission for this command."));
	}

	@Test
	public void refillWaitsForTheRequiredPlayers() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK + "players_required: 2\n");
		startAtChest();
		// With only Steve online, the two-player requirement holds the timer back; once Alex
		// joins, it fires.
		assertFalse(run("/lm link quick", "wait 2").contains("quick refilled"));
		assertTrue(run("player Alex", "wait 2").contains("quick refilled"));
	}

	@Test
	public void refillClearsTheLootRecords() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK);
		startAtChest();
		// The first open pays 50 and marks the chest as looted. The refill in between clears that
		// mark, so the second open pays again, for 100 in all.
		run("/lm link quick", "open", "wait 2.5", "open", "wait 0.3");
		assertTrue(run("balance").contains("Steve has 100.0"));
	}

	@Test
	public void lootTriggeredChestRefillsOnlyAfterItsFirstOpening() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK + "trigger_on_looted: true\n");
		startAtChest();
		// Exactly one refill comes right after linking, and no more follow until someone opens the
		// chest.
		assertEquals(1, count(run("/lm link quick", "wait 2.5"), "quick refilled"));
		assertFalse(run("wait 1.5").contains("quick refilled"));
		assertTrue(run("open", "wait 2.5").contains("quick refilled"));
	}

	@Test
	public void futureTimerWaitsWhatIsLeftAfterEnable() throws Exception {
		// Planned times are stored to the second, so this timer is still at least 2 seconds off.
		write("resources/ChestConfigs/quick.yml", QUICK.replace("00:00:01", "00:00:03"));
		startAtChest();
		// Reloading right after the link leaves the chest empty and silent, because the
		// three-second time has not yet come.
		String out = run("/lm link quick", "reload", "wait 0.3", "open");
		assertTrue(out, out.contains("CHEST at 3 64 0: []") && !out.contains("quick refilled"));
		assertTrue(run("wait 3.5").contains("quick refilled"));
	}

	@Test
	public void storeKeepsLinksAndAutorefillsUntilTheirConfigGoes() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK);
		startAtChest();
		// The link on the first chest and the autorefill on the second must both come back after
		// reload, as the protection that is still in place shows.
		run("/lm link quick", "place 0 64 4 CHEST", "look 0 64 4", "/lm autorefill", "reload");
		assertTrue(run("break").contains("BlockBreakEvent cancelled"));
		assertTrue(run("look 3 64 0", "break").contains("BlockBreakEvent cancelled"));
		Files.delete(data("resources/ChestConfigs/quick.yml").toPath());
		// Once quick.yml is deleted and the configs are reloaded, the link that named it is
		// dropped and the first chest can be broken.
		assertTrue(run("lm reload", "break").contains("CHEST at 3 64 0 is gone"));
	}

	@Test
	public void faultyPluginConfigFallsBackToNoMobDrops() throws Exception {
		write("config.yml", "mob_drops:\n  enabled: true\n  links:\n    zombie:\n      config: nothing\n"
				+ "  worlds:\n    nether:\n      links:\n        cow:\n          config: default\n");
		String log = startAtChest();
		// The unknown config and the unknown world are each logged. The zombie then keeps its own
		// drop and gets no bread, so the faulty mob section adds nothing.
		assertTrue(log, log.contains("Config nothing does not exist in field mob_drops.links.zombie")
				&& log.contains("World nether does not exist in field mob_drops."));
		String out = run("kill ZOMBIE", "wait 0.5");
		assertTrue(out, out.contains("ROTTEN_FLESH") && !out.contains("BREAD"));
	}

	@Test
	public void worldMobEntryComesBeforeTheGlobalOne() throws Exception {
		write("config.yml", "mob_drops:\n  enabled: true\n  links:\n    cow:\n      config: default\n"
				+ "  worlds:\n    world:\n      links:\n        cow:\n          config: default\n          clear_drops: true\n");
		startAtChest();
		// The cow entry for this world, which has clear_drops, wins over the global one: bread and
		// no leather. Once mob drops are disabled, the cow drops only leather.
		String out = run("kill COW", "wait 0.5");
		assertTrue(out, out.contains("BREAD") && !out.contains("LEATHER"));
		write("config.yml", "mob_drops:\n  enabled: false\n  links:\n    cow:\n      config: default\n");
		out = run("lm reload", "kill COW", "wait 0.5");
		assertTrue(out, out.contains("LEATHER") && !out.contains("BREAD"));
	}

	@Test
	public void fillFindsEitherKindAndRefusesTheRest() throws Exception {
		write("resources/LootConfigs/extra.yml", "items:\n  apple:\n    id: 260\n");
		startAtChest();
		// extra exists only as a loot config, so a bare name finds it without a kind word.
		assertTrue(run("/lm fill extra", "wait 0.3", "open").contains("1 x APPLE"));
		// An unknown kind word leaves default as an invalid name, and a lone kind word is taken as
		// the config name. Three arguments are too many, and the console is refused.
		String out = run("/lm fill kind default", "/lm fill lootconfig", "/lm fill a b c", "lm fill extra");
		assertTrue(out, out.contains("Invalid config: default.") && out.contains("Invalid config: lootconfig.")
				&& out.contains("Invalid number of arguments.") && out.contains("This command can only be executed by a player."));
	}

	@Test
	public void autorefillClicksGiveCopiesAndBlockEverythingElse() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK);
		startAtChest();
		String slot = fillQuick();
		run("/lm autorefill");
		String full = "top: [" + slot + ": 3 x GOLD_INGOT]";
		String out = run("click " + slot + " PICKUP_HALF");
		// Half of three ingots rounds up to two, and PICKUP_ONE takes one. Every pickup is
		// cancelled and the slot stays full.
		assertTrue(out, out.contains("cancelled: true, cursor: 2 x GOLD_INGOT") && out.contains(full));
		out = run("click " + slot + " PICKUP_ONE");
		assertTrue(out, out.contains("cancelled: true, cursor: 1 x GOLD_INGOT") && out.contains(full));
		// Shift-clicking the chest slot is cancelled but still puts the three ingots into player
		// slot 0. That is raw slot 27, the first slot after the 27 chest slots, and shift-clicking
		// it back is cancelled too.
		out = run("click " + slot + " MOVE_TO_OTHER_INVENTORY");
		assertTrue(out, out.contains("cancelled: true") && out.contains(full) && out.contains("player: [0: 3 x GOLD_INGOT]"));
		out = run("click 27 MOVE_TO_OTHER_INVENTORY");
		assertTrue(out, out.contains("cancelled: true") && out.contains(full) && out.contains("player: [0: 3 x GOLD_INGOT]"));
		// A drag that touches a chest slot is cancelled, while one within the player inventory
		// (raw slots 30 and 31) goes through.
		assertTrue(run("drag 0 30").contains("cancelled: true"));
		assertTrue(run("drag 30 31").contains("cancelled: false"));
	}

	@Test
	public void autorefillOfOneHalfGuardsTheWholeDoubleChest() throws Exception {
		write("resources/ChestConfigs/quick.yml", QUICK);
		startAtChest();
		run("place 3 64 1 CHEST");
		String slot = fillQuick();
		// The gold lies in the half at 3 64 0 and autorefill is set on the half at 3 64 1, yet the
		// click on the gold is still guarded.
		String out = run("look 3 64 1", "/lm autorefill", "click " + slot + " PICKUP_ALL");
		assertTrue(out, out.contains("cancelled: true, cursor: 3 x GOLD_INGOT") && out.contains("top: [" + slot + ": 3 x GOLD_INGOT]"));
		// Removing it lifts the guard, so the same click really takes the stack and leaves the
		// chest empty.
		out = run("/lm remove", "click " + slot + " PICKUP_ALL");
		assertTrue(out, out.contains("cancelled: false, cursor: 3 x GOLD_INGOT") && out.contains("top: []"));
	}
}

/*
 * Checks the bounds that each config constraint accepts by calling checkConstraint on constraints
 * built from literal values, with no server running, and checks that the inventory-filling task
 * uses only empty slots. The item helper builds one ItemData per call, so each assertion tests a
 * single value at an edge or just past it.
 */
package com.lanralio.lootmanager.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanralio.lootmanager.java.input.ItemData;
import com.lanralio.lootmanager.java.input.constraints.ItemsConstraint;
import com.lanralio.lootmanager.java.input.constraints.MoneyConstraint;
import com.lanralio.lootmanager.java.input.constraints.PlayersRequiredConstraint;
import com.lanralio.lootmanager.java.input.constraints.RandomnessConstraint;
import com.lanralio.lootmanager.java.input.constraints.TimeConstraint;
import com.lanralio.lootmanager.java.tasks.AddItemsToInventoryTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.joda.time.Duration;
import org.junit.Test;

/**
 * The bounds of each config constraint, and the placing of generated items.
 */
public class ConstraintTest {
	/**
	 * Builds an item from the given values, with a DAMAGE_ALL enchantment at enchantLevel (or none
	 * when it is null), and returns whether ItemsConstraint accepts it. The damage arguments are
	 * narrowed to short because ItemData takes them that way.
	 */
	private static boolean item(Material material, int amount, int amountRandomness, int dmg, int dmgRandomness, float chance, Integer enchantLevel) {
		HashMap<Enchantment, Integer> enchants = new HashMap<>();
		if (enchantLevel != null) {
			enchants.put(Enchantment.DAMAGE_ALL, enchantLevel);
		}
		return new ItemsConstraint(new ItemData("item", "", new ArrayList<String>(), material, amount, amountRandomness,
				(short) dmg, (short) dmgRandomness, chance, enchants)).checkConstraint();
	}

	@Test
	public void itemChanceLiesAboveZeroUpToOne() {
		// A chance of exactly 1 passes, while 0 and anything above 1 fail.
		assertTrue(item(Material.BREAD, 1, 0, 0, 0, 1f, null));
		assertFalse(item(Material.BREAD, 1, 0, 0, 0, 0f, null));
		assertFalse(item(Material.BREAD, 1, 0, 0, 0, 1.01f, null));
	}

	@Test
	public void itemAmountStaysPositiveWithItsRandomness() {
		// The amount minus its randomness must stay at least 1: 5 - 4 = 1 passes and 5 - 5 = 0
		// fails. A zero amount and a negative randomness also fail.
		assertTrue(item(Material.BREAD, 5, 4, 0, 0, 1f, null));
		assertFalse(item(Material.BREAD, 5, 5, 0, 0, 1f, null));
		assertFalse(item(Material.BREAD, 0, 0, 0, 0, 1f, null));
		assertFalse(item(Material.BREAD, 5, -1, 0, 0, 1f, null));
	}

	@Test
	public void itemNeedsAKnownId() {
		assertFalse(item(null, 1, 0, 0, 0, 1f, null));
	}

	@Test
	public void itemDamageStaysWithinTheDurability() {
		// IRON_SWORD has a maximum durability of 250, so the damage must lie in 0..250, and so
		// must the damage plus or minus its randomness. 10 ± 10 spans 0..20 and passes, while 10 ±
		// 11 reaches -1 and 240 + 11 reaches 251, so both fail.
		assertTrue(item(Material.IRON_SWORD, 1, 0, 250, 0, 1f, null));
		assertFalse(item(Material.IRON_SWORD, 1, 0, 251, 0, 1f, null));
		assertFalse(item(Material.IRON_SWORD, 1, 0, -1, 0, 1f, null));
		assertTrue(item(Material.IRON_SWORD, 1, 0, 10, 10, 1f, null));
		assertFalse(item(Material.IRON_SWORD, 1, 0, 10, 11, 1f, null));
		assertFalse(item(Material.IRON_SWORD, 1, 0, 240, 11, 1f, null));
		assertTrue("an item without durability takes any damage value", item(Material.BREAD, 1, 0, 300, 0, 1f, null));
	}

	@Test
	public void enchantmentLevelLiesFromOneToHundred() {
		// Levels 1 and 100 are the edges that pass; 0 and 101 fail.
		assertTrue(item(Material.IRON_SWORD, 1, 0, 0, 0, 1f, 1));
		assertTrue(item(Material.IRON_SWORD, 1, 0, 0, 0, 1f, 100));
		assertFalse(item(Material.IRON_SWORD, 1, 0, 0, 0, 1f, 0));
		assertFalse(item(Material.IRON_SWORD, 1, 0, 0, 0, 1f, 101));
	}

	@Test
	public void moneyIsNotNegativeAndNotBelowItsRandomness() {
		// The money randomness may equal the amount (5, 5) but may not exceed it or be negative,
		// and the amount itself may be 0.
		assertTrue(new MoneyConstraint(0, 0).checkConstraint());
		assertTrue(new MoneyConstraint(5, 5).checkConstraint());
		assertFalse(new MoneyConstraint(-1, 0).checkConstraint());
		assertFalse(new MoneyConstraint(5, 6).checkConstraint());
		assertFalse(new MoneyConstraint(5, -1).checkConstraint());
	}

	@Test
	public void timeIsNotNegativeAndNotBelowItsRandomness() {
		// Time follows the same rule as money: a zero duration passes, and a randomness of 10 s on
		// a 10 s time passes while 11 s or -1 s fails.
		assertTrue(new TimeConstraint(Duration.ZERO).checkConstraint());
		assertFalse(new TimeConstraint(Duration.standardSeconds(-1)).checkConstraint());
		assertTrue(new RandomnessConstraint(Duration.standardSeconds(10), Duration.standardSeconds(10)).checkConstraint());
		assertFalse(new RandomnessConstraint(Duration.standardSeconds(10), Duration.standardSeconds(11)).checkConstraint());
		assertFalse(new RandomnessConstraint(Duration.standardSeconds(10), Duration.standardSeconds(-1)).checkConstraint());
	}

	@Test
	public void playersRequiredIsNotNegative() {
		assertTrue(new PlayersRequiredConstraint(0).checkConstraint());
		assertFalse(new PlayersRequiredConstraint(-1).checkConstraint());
	}

	@Test
	public void itemsGoIntoFreeSlotsOnlyAndTheRestIsLeftOut() {
		// Three slots with stone in 0 and 2 leave only slot 1 free. The bread takes that slot, and
		// the apple, finding no other free slot, is left out without an error.
		Inventory inv = new Inventory(null, 3);
		ItemStack stone = new ItemStack(Material.STONE);
		inv.setItem(0, stone);
		inv.setItem(2, stone);
		new AddItemsToInventoryTask(inv, Arrays.asList(new ItemStack(Material.BREAD), new ItemStack(Material.APPLE))).run();
		assertEquals(Material.BREAD, inv.getItem(1).getType());
		assertEquals(stone, inv.getItem(0));
		assertEquals(stone, inv.getItem(2));
		// With no free slot left, a second fill changes nothing: the apple neither replaces nor
		// joins the bread.
		new AddItemsToInventoryTask(inv, Arrays.asList(new ItemStack(Material.APPLE))).run();
		assertEquals(Material.BREAD, inv.getItem(1).getType());
	}
}

/*
 * Validates one configured item. Each check below adds its own message to a list instead of
 * stopping at the first failure. The list is then joined with newlines into errorMessage, and that
 * message decides the result, so an item with chance 0 and no valid material fails with two lines.
 */
package com.lanralio.lootmanager.java.input.constraints;

import com.lanralio.lootmanager.java.input.ItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemsConstraint extends Constraint {
    ItemData itemData;
    /**
     * Inclusive upper bound for enchantment levels; valid levels run from 1 to 100.
     */
    private static final int MAX_ENCHANTLVL = 100;

    public ItemsConstraint(ItemData itemData) {
        this.itemData = itemData;
        this.errorMessage = "";
    }

    @Override
    public boolean checkConstraint() {
        ArrayList<String> errors = new ArrayList<>();

        // CHANCE CHECK
        if (!(itemData.getChance() > 0 && itemData.getChance() <= 1)) {
            errors.add("The item " + itemData.getName() + " Should have a chance between 0 and 1.");
        }

        // AMOUNT VALUE CHECK
        if (itemData.getAmount() <= 0 || itemData.getAmount() >= Integer.MAX_VALUE) {
            errors.add("The item " + itemData.getName() + " Should have an amount larger than 0.");
        }

        // RANDOMNESS CHECK
        if (itemData.getAmountRandomness() < 0) {
            errors.add("The item " + itemData.getName() + " Should have amount_randomness larger than or equal to 0.");
        }
        // The lowest random amount must stay positive: amount 5 with randomness 5 gives 0 and
        // fails, while randomness 4 gives 1 and passes.
        if (itemData.getAmount() - itemData.getAmountRandomness() <= 0) {
            errors.add("The item " + itemData.getName() + " Should have amount - amount_randomness larger than 0.");
        }

        // ITEMID CHECK
        if (itemData.getMaterial() == null) {
            errors.add("The item " + itemData.getName() + " Should have a valid item id.");
        }

        // DMGVALUE CHECK
        if (itemData.getMaterial() != null && ((itemData.getDmgValue() > itemData.getMaterial().getMaxDurability()
                && itemData.getMaterial().getMaxDurability() != 0) || itemData.getDmgValue() < 0)) {
            errors.add("The item " + itemData.getName() + " should have a dmg value "
                    + itemData.getDmgValue()
                    + " between 0 and the maximum durability "
                    + itemData.getMaterial().getMaxDurability() + ".");
        }
        if (itemData.getDmgRandomness() < 0) {
            errors.add("The item " + itemData.getName() + " should have a dmg_randomness value larger than or equal to 0.");
        }
        // The same bounds apply to the whole random damage range, dmg minus and plus
        // dmg_randomness.
        if (itemData.getMaterial() != null && ((itemData.getDmgValue() + itemData.getDmgRandomness() > itemData.getMaterial().getMaxDurability()
                && itemData.getMaterial().getMaxDurability() != 0) || itemData.getDmgValue() - itemData.getDmgRandomness() < 0)) {
            // Suggests the smaller room below or above the damage value: dmg 10 on a material with
            // durability 250 gives min(10, 240) = 10.
            int bound = Math.min(itemData.getDmgValue(), Math.abs(itemData.getMaterial().getMaxDurability() - itemData.getDmgValue()));
            errors.add("The item " + itemData.getName() + " should have a dmg_randomness value smaller than " + bound + ".");
        }

        // ENCHANTMENT CHECK
        errors.addAll(checkEnchants());

        // Checks if there were any errors.
        for (String err : errors) {
            // Joins messages with newlines, with none before the first.
            if (!this.errorMessage.equals("")) {
                this.errorMessage += "\n";
            }
            this.errorMessage += err;
        }
        if (!this.errorMessage.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gives one message per enchantment whose level lies outside 1..MAX_ENCHANTLVL; an empty
     * enchantment map gives none.
     */
    private List<String> checkEnchants() {
        ArrayList<String> errors = new ArrayList<>();

        for (Map.Entry<Enchantment, Integer> enchant : itemData.getEnchantments().entrySet()) {
            if (enchant.getValue() <= 0 || enchant.getValue() > MAX_ENCHANTLVL) {
                errors.add("The item " + itemData.getName() + "Should have valid enchanting levels (Must be between 1 and " + MAX_ENCHANTLVL + ").");
            }
        }

        return errors;
    }
}

/*
 * Passes only when LootConfigManager's item set map gives a non-null config for the name; the
 * error text naming the required file is fixed at construction.
 */
package com.lanralio.lootmanager.java.input.constraints;

import com.lanralio.lootmanager.java.input.LootConfigManager;

public class ItemSetConstraint extends Constraint {
    private String itemSetName;

    public ItemSetConstraint(String itemSetName) {
        this.itemSetName = itemSetName;
        this.errorMessage = "Invalid itemset " + itemSetName + ". A corresponding file named " + itemSetName + ".yml must exist in the ItemSets folder.";
    }

    @Override
    public boolean checkConstraint() {
        return LootConfigManager.getInstance().getItemSetConfigs().get(itemSetName) != null;
    }

}

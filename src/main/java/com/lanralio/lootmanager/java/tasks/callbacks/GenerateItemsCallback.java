/*
 * Single-method interface that hands a list of item stacks to its implementer.
 */
package com.lanralio.lootmanager.java.tasks.callbacks;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public interface GenerateItemsCallback {

    public void callback(List<ItemStack> items);

}

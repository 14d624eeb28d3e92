/*
 * Guards inventory blocks that have a linked config or an autorefill entry against fire, entity
 * changes, explosions and player breaking. It also makes autorefill inventories hand out copies
 * instead of their own stacks. When an economy is present, it pays money the first time a linked
 * container is opened after a refill. Each handler asks the DatabaseManager from
 * DatabaseManagerFactory about the key Util.getInvBlock gives for the block state, so status is
 * read fresh on every event. Click and drag events fan out to private helpers, once per double
 * chest half.
 */
package com.lanralio.lootmanager.java.listeners;

import com.lanralio.lootmanager.java.database.DatabaseManager;
import com.lanralio.lootmanager.java.database.DatabaseManagerFactory;
import com.lanralio.lootmanager.java.input.ChestConfig;
import com.lanralio.lootmanager.java.input.ChestConfigManager;
import com.lanralio.lootmanager.java.input.LanguageConfig;
import com.lanralio.lootmanager.java.miscellaneous.LootManager;
import com.lanralio.lootmanager.java.miscellaneous.Util;
import com.lanralio.lootmanager.java.tasks.GiveMoneyTask;
import com.lanralio.lootmanager.java.tasks.TimerFillInventoryTask;

import java.util.Iterator;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Listener which handles removal checks of block of which linked inventories / refillables are available.
 */
public class BlockInvlistener implements Listener {

    /**
     * Blocks that hold no inventory are skipped before any database lookup.
     */
    @EventHandler
    public void onBlockBurn(BlockBurnEvent event) {
        Block block = event.getBlock();
        DatabaseManager man = DatabaseManagerFactory.getManager();
        if (!(block.getState() instanceof InventoryHolder)) {
            return;
        }

        // A block counts as protected when it has a linked config name or an autorefill entry; the
        // entity change, explosion and break handlers use the same test.
        if (man.getLinkedConfig(Util.getInvBlock(block.getState())) != null
                || man.containsAutoRefill(Util.getInvBlock(block.getState()))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityChangeBlock(EntityChangeBlockEvent event) {
        Block block = event.getBlock();
        DatabaseManager man = DatabaseManagerFactory.getManager();
        if (!(block.getState() instanceof InventoryHolder)) {
            return;
        }

        if (man.getLinkedConfig(Util.getInvBlock(block.getState())) != null
                || man.containsAutoRefill(Util.getInvBlock(block.getState()))) {
            event.setCancelled(true);
        }
    }

    /**
     * Only protected blocks are taken out of the blast's block list, so the rest of the explosion
     * still goes ahead.
     */
    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        DatabaseManager man = DatabaseManagerFactory.getManager();
        for (Iterator<Block> it = event.blockList().iterator(); it.hasNext(); ) {
            Block block = it.next();
            if (!(block.getState() instanceof InventoryHolder)) {
              continue;
            }

            if (man.getLinkedConfig(Util.getInvBlock(block.getState())) != null
                      || man.containsAutoRefill(Util.getInvBlock(block.getState()))) {
                // Removing through the iterator lets the loop change the list while walking it,
                // without a ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /**
     * Breaks of protected blocks are always cancelled; holders of lootmanager.remove also get a
     * hint to remove the link first.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        DatabaseManager man = DatabaseManagerFactory.getManager();
        if (!(block.getState() instanceof InventoryHolder)) {
            return;
        }

        if (man.getLinkedConfig(Util.getInvBlock(block.getState())) != null
                || man.containsAutoRefill(Util.getInvBlock(block.getState()))) {
            // An empty configured message is treated as switched off, here and in the open
            // handler.
            if (LanguageConfig.getInstance().getLinkedBlockBreakMessage().length() != 0) {
                event.getPlayer().sendMessage(LanguageConfig.getInstance().getLinkedBlockBreakMessage());
            }
            if (event.getPlayer().hasPermission("lootmanager.remove")) {
                event.getPlayer().sendMessage("§eRemove any links/autorefills using '/lm remove' before destroying this block.");
            }
            event.setCancelled(true);
        }
    }
    
    /**
     * For an autorefill block, a copy of the dispensed item is added back to the block's
     * inventory, while the event itself is not cancelled.
     */
    @EventHandler
    // Handles custom itemstacks being able to be dispensed from autorefill.
    public void onBlockDispense(BlockDispenseEvent e) {
        if (!(e.getBlock().getState() instanceof InventoryHolder)) {
            return;
        }
        if (DatabaseManagerFactory.getManager().containsAutoRefill(Util.getInvBlock(e.getBlock().getState()))) {
            // Adds the dispensed item back to the block's inventory.
            ((InventoryHolder) e.getBlock().getState()).getInventory().addItem(e.getItem());
        }
    }

    /**
     * A double chest is checked half by half, because each half is a separate block; any other
     * block-held inventory is checked once.
     */
    @EventHandler
    // Handles custom itemstacks being able to be moved around within autorefill.
    public void onInventoryClickEvent(InventoryClickEvent e) {
        if (e.getInventory().getHolder() instanceof DoubleChest) {
            Inventory leftInv = ((DoubleChestInventory) e.getInventory()).getLeftSide();
            Inventory rightInv = ((DoubleChestInventory) e.getInventory()).getRightSide();

            handleInventoryClickOnBlock(e, ((BlockState) leftInv.getHolder()).getBlock());
            handleInventoryClickOnBlock(e, ((BlockState) rightInv.getHolder()).getBlock());
        } else if (e.getInventory().getHolder() instanceof BlockState) {
            handleInventoryClickOnBlock(e, ((BlockState) e.getInventory().getHolder()).getBlock());
        }

    }

    @EventHandler
    // Handles custom itemstacks being able to be dragged around within autorefill.
    public void onInventoryDragEvent(InventoryDragEvent e) {
        if (e.getInventory().getHolder() instanceof DoubleChest) {
            Inventory leftInv = ((DoubleChestInventory) e.getInventory()).getLeftSide();
            Inventory rightInv = ((DoubleChestInventory) e.getInventory()).getRightSide();

            handleInventoryDragOnBlock(e, ((BlockState) leftInv.getHolder()).getBlock());
            handleInventoryDragOnBlock(e, ((BlockState) rightInv.getHolder()).getBlock());
        } else if (e.getInventory().getHolder() instanceof BlockState) {
            handleInventoryDragOnBlock(e, ((BlockState) e.getInventory().getHolder()).getBlock());
        }
    }

    //Takes action on an inventory being clicked on a block.
    private void handleInventoryClickOnBlock(InventoryClickEvent e, Block block) {
        // Clicks in the player's own inventory lie at or past the top size and are ignored unless
        // they are shift-clicks, which could move items into the block. With a 27-slot chest, a
        // plain pickup at raw slot 30 returns here, but a shift-click there goes on.
        if (e.getRawSlot() >= e.getInventory().getSize() && e.getAction() != InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            return;
        }

        if (!(block.getState() instanceof InventoryHolder)) {
            return;
        }

        // Only autorefill blocks are handled; on other blocks the click proceeds normally.
        if (DatabaseManagerFactory.getManager().containsAutoRefill(
                Util.getInvBlock(block.getState()))) {
            if (e.getCurrentItem() == null) {
                return;
            }

            // The player gets a copy, and the event is cancelled below, so the block's slot keeps
            // its items and never runs out.
            ItemStack itemStack = new ItemStack(e.getCurrentItem());

            // Pickups put the copy on the cursor. Other actions, such as placing or swapping, get
            // nothing and are still cancelled, so items cannot be put into the block this way.
            switch (e.getAction()) {
            	case PICKUP_ALL:
            		e.setCursor(itemStack);
            		break;
            	case PICKUP_HALF:
            		// Half rounded up, as a right-click picks up, so a stack of 1 gives 1.
            		itemStack.setAmount((itemStack.getAmount() + 1) / 2);
            		e.setCursor(itemStack);
            		break;
            	case PICKUP_ONE:
            		itemStack.setAmount(1);
            		e.setCursor(itemStack);
            		break;
            	// A shift-click from the block adds the copy to the player's inventory; one from
            	// the player's side adds nothing, and the cancel stops the item entering the
            	// block.
            	case MOVE_TO_OTHER_INVENTORY:
            		if (e.getRawSlot() < e.getInventory().getSize()) {
            			e.getView().getBottomInventory().addItem(itemStack);
            		}
            		break;
            	default:
            		break;
            }
            e.setCancelled(true);
        }
    }

    //Takes action on an inventory being dragged on a block.
    private void handleInventoryDragOnBlock(InventoryDragEvent e, Block block) {
        // A drag is cancelled as a whole if any raw slot lies in the top inventory, the block's;
        // drags over only the player's own slots pass.
        if (DatabaseManagerFactory.getManager().containsAutoRefill(
                Util.getInvBlock(block.getState()))) {
            for (int slot : e.getRawSlots()) {
                if (slot < e.getInventory().getSize()) {
                    e.setCancelled(true);
                    return;
                }
            }
        }
    }

    /**
     * Only inventories held by a block and opened by a player are considered, and only while an
     * economy is available.
     */
    @EventHandler
    public void onInventoryOpenEvent(InventoryOpenEvent e) {
        if (!LootManager.hasEconomy()) {
          return;
        }
        if (!(e.getInventory().getHolder() instanceof BlockState)) {
            return;
        }
        if (!(e.getPlayer() instanceof Player)) {
            return;
        }

        Player p = (Player) e.getPlayer();
        BlockState blockState = (BlockState) e.getInventory().getHolder();

        if (DatabaseManagerFactory.getManager().getLinkedConfig(Util.getInvBlock(blockState)) != null) {
            String configName = DatabaseManagerFactory.getManager().getLinkedConfig(Util.getInvBlock(blockState));

            // isAccessedSinceRefill is per block, while hasAccessedSinceRefill is per player;
            // together they tell the first looter, a repeat visit and another player apart.
            if (!DatabaseManagerFactory.getManager()
                    .isAccessedSinceRefill(Util.getInvBlock(blockState))) {
                // The linked name is a chest config's, and its money keys pay the treasure.
                ChestConfig invConfig = ChestConfigManager.getInstance().getChestConfig(configName);
                GiveMoneyTask task = GiveMoneyTask.generateRandomAmountTask(p, invConfig);
                task.runTask(LootManager.getPlugin());
                // Recording this player's access is what sends later opens into the message
                // branches instead of paying again.
                DatabaseManagerFactory.getManager().addLinkLootAccess(
                        Util.getInvBlock(blockState), p);
                // A refill task is built on each paying open, but it is scheduled only when the
                // config refills on being looted.
                TimerFillInventoryTask newTask = new TimerFillInventoryTask(blockState.getLocation(), invConfig);
                if (invConfig.isTriggerOnLooted()) {
                    TimerFillInventoryTask.schedule(newTask);
                }
            } else if (DatabaseManagerFactory.getManager().hasAccessedSinceRefill(
                    Util.getInvBlock(blockState), p)) {
                if (LanguageConfig.getInstance().getTreasureSelfLootedMessage().length() != 0) {
                    p.sendMessage(LanguageConfig.getInstance().getTreasureSelfLootedMessage());
                }
            } else {
                if (LanguageConfig.getInstance().getTreasureOtherLootedMessage().length() != 0) {
                    p.sendMessage(LanguageConfig.getInstance().getTreasureOtherLootedMessage());
                }
            }
        }
    }
}

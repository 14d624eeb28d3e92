/*
 * Reads player-facing message strings from language.yml in the plugin data folder, and each getter
 * falls back to a built-in text when its key is missing. One shared instance is created lazily by
 * getInstance and replaced by reload. checkConstraints adds no errors, so loading never swaps in
 * the empty default configuration.
 */
package com.lanralio.lootmanager.java.input;

import com.lanralio.lootmanager.java.miscellaneous.LootManager;

import java.io.File;

public class LanguageConfig extends Config {
	
	public static LanguageConfig instance;

	public LanguageConfig(File file) {
		super(file);
	}
	
	/**
	 * Replaces the static instance with a newly loaded one. The object this is called on keeps its
	 * old configuration.
	 */
	public void reload() {
		instance = new LanguageConfig(new File(LootManager.getPlugin().getDataFolder(), "language.yml"));
	}
	
	public static LanguageConfig getInstance() {
		if (instance == null) {
			instance = new LanguageConfig(new File(LootManager.getPlugin().getDataFolder(), "language.yml"));
			return instance;
		} else
			return instance;
	}

	@Override
	protected void checkConstraints() {
	}

	public String getMoneyLootMessage() {
		return config.getString("money_loot", "§eYou found treasure! §2%{money}$§e has been added to your account.");
	}
	
	public String getTreasureSelfLootedMessage() {
		return config.getString("treasure_selfLooted", "§4You have already looted this treasure!");
	}
	
	public String getTreasureOtherLootedMessage() {
		return config.getString("treasure_otherLooted", "§4This treasure has already been looted by someone else! Some items may have been left behind.");
	}
	
	public String getLinkedBlockBreakMessage() {
		return config.getString("linkedBlock_break", "§4You are not allowed to destroy this block!");
	}
}

/*
 * Stand-in for Bukkit's ItemMeta: an item's display name and lore.
 */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;

	/**
	 * @param name The name; null or empty for none.
	 */
	public void setDisplayName(String name) {
		displayName = name == null || name.isEmpty() ? null : name;
	}

	/**
	 * @return A copy of the lore, null when there is none.
	 */
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	public void setLore(List<String> newLore) {
		lore = newLore == null || newLore.isEmpty() ? null : new ArrayList<>(newLore);
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.lore = getLore();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) obj).displayName)
				&& Objects.equals(lore, ((ItemMeta) obj).lore);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore);
	}

	@Override
	public String toString() {
		return (displayName == null ? "" : " named '" + displayName + "'") + (lore == null ? "" : " lore " + lore);
	}
}

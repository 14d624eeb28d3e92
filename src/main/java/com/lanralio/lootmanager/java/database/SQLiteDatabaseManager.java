/*
 * Stores the plugin's loot state in a SQLite file in the plugin data folder: which inventory block
 * is linked to which config, which blocks refill automatically, each link's planned execution
 * time, and which players have opened a linked block since its last refill. Each block is keyed by
 * a text location made of world UUID and block coordinates, built and parsed by the two
 * convertLocation helpers. The constructor opens the one shared connection and creates the four
 * tables, and every other method runs one or two statements on that connection. Any SQLException
 * is logged and disables the plugin, after which the method returns a fallback of null, false,
 * true or the rows read so far. With foreign keys on, deleting a config cascades to its links, and
 * deleting a link cascades to its access rows.
 */
package com.lanralio.lootmanager.java.database;

import com.lanralio.lootmanager.java.miscellaneous.LootManager;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SQLiteDatabaseManager implements DatabaseManager {

	/**
	 * Shared by updateLinkedConfig for writing and getPlannedUpdateTime for parsing, so stored
	 * times round-trip through one pattern; it is assigned each time an instance is constructed.
	 */
	private static DateTimeFormatter DATETIME_FORMATTER;

	/**
	 * Used by every method; stays null if loading the driver or opening the file throws.
	 */
	private Connection conn;

	SQLiteDatabaseManager() {
		DATETIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:s");
		// connect to database
		String dbName = "database.db";
		try {
			// Loading the driver class registers it with DriverManager; if the class is absent,
			// ClassNotFoundException disables the plugin.
			Class.forName("org.sqlite.JDBC");
			// The URL points at database.db inside the plugin data folder; SQLite creates the file
			// if it does not exist yet.
			conn = DriverManager.getConnection(
					"jdbc:sqlite:" + LootManager.getPlugin().getDataFolder() + File.separator + dbName);

			// try to create necessary tables
			Statement statement = conn.createStatement();
			// IF NOT EXISTS lets these statements run on every start without touching existing
			// tables or rows.
			statement.executeUpdate("CREATE TABLE IF NOT EXISTS Configs (Name TEXT PRIMARY KEY NOT NULL)");
			// Location is the primary key, so a block links to at most one config;
			// PlannedExecutionTime is nullable and addLink leaves it null.
			statement.executeUpdate(
					"CREATE TABLE IF NOT EXISTS Links (" + "Location TEXT PRIMARY KEY NOT NULL," + "Config TEXT NOT NULL,"
							+ "PlannedExecutionTime TEXT," + "FOREIGN KEY(Config) REFERENCES Configs(Name) ON DELETE CASCADE)");
			// Autorefills has no foreign key, so its rows are independent of Links and of config
			// deletion.
			statement.executeUpdate(
					"CREATE TABLE IF NOT EXISTS Autorefills (" + "Location TEXT PRIMARY KEY NOT NULL)");
			// The composite key allows one row per player per block, and the foreign key ties each
			// row to an existing link.
			statement.executeUpdate(
					"CREATE TABLE IF NOT EXISTS LinkLootAccess (" + "PlayerId TEXT NOT NULL,"
							+ "Location TEXT NOT NULL,"
							+ "PRIMARY KEY(PlayerId,Location)," + "FOREIGN KEY(Location) REFERENCES Links(Location) ON DELETE CASCADE" + ")");
			statement.executeUpdate("PRAGMA foreign_keys = ON");
			statement.close();

		} catch (SQLException e) {
			Bukkit.getLogger().info(e.getMessage());
			Bukkit.getLogger().info("[LootManager] Unable to connect to (or create) database file: " + e.getMessage() + ".");
			// Disabling the plugin does not stop construction; the factory still stores and
			// returns this instance.
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		} catch (ClassNotFoundException e) {
			Bukkit.getLogger().info("[LootManager] Cannot find Sqlite driver. Plugin has been disabled due to critical error.");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
	}

	@Override
	public <InvBlock extends InventoryHolder & BlockState> void addLink(InvBlock invBlock, String configName) {
		try {
			PreparedStatement s = conn.prepareStatement("INSERT INTO Links(Location, Config) VALUES(?,?)");
			s.setString(1, convertLocation(invBlock.getLocation()));
			s.setString(2, configName);
			s.executeUpdate();
			s.close();
		} catch (SQLException e) {
			Bukkit.getLogger().info("[LootManager] Plugin has been disabled! Unable to insert link into database: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
	}

	@Override
	public <InvBlock extends InventoryHolder & BlockState> void addAutoRefill(InvBlock invBlock) {
		try {
			Statement s = conn.createStatement();
			s.executeUpdate("INSERT INTO Autorefills(Location) VALUES('" + convertLocation(invBlock.getLocation()) + "')");
			s.close();
		} catch (SQLException e) {
			Bukkit.getLogger().info(
					"[LootManager] Plugin has been disabled! Unable to insert Autorefill into database: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
	}

	@Override
	public void remove(Location loc) {
		try {
			Statement s = conn.createStatement();
			s.executeUpdate("DELETE FROM Autorefills WHERE Location='" + convertLocation(loc) + "'");
			// Deleting the link also cascades to every LinkLootAccess row for this location.
			s.executeUpdate("DELETE FROM Links WHERE Location='" + convertLocation(loc) + "'");
			s.close();
		} catch (SQLException e) {
			Bukkit.getLogger().info("[LootManager] Plugin has been disabled! Unable to remove link/autorefill from database: "
					+ e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
	}

	// return link for Inventory location, null if no link
	@Override
	public <InvBlock extends InventoryHolder & BlockState> String getLinkedConfig(InvBlock invBlock) {
		ResultSet rs;
		try {
			Statement s = conn.createStatement();
			rs = s.executeQuery("SELECT Config FROM Links WHERE Location='" + convertLocation(invBlock.getLocation()) + "'");
			String result = null;
			// Location is the primary key, so at most one row can match.
			if (rs.next()) {
				result = rs.getString(1);
			}
			// Closing the statement also closes its result set.
			s.close();
			return result;
		} catch (SQLException e) {
			Bukkit.getLogger()
					.info("[LootManager] Plugin has been disabled! Unable to retrieve link from database: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
		return null;
	}

	@Override
	public void addConfig(String configName) {
		try {
			// OR IGNORE turns a duplicate name into a no-op rather than a key violation.
			PreparedStatement s = conn.prepareStatement("INSERT OR IGNORE INTO Configs(Name) VALUES(?)");
			s.setString(1, configName);
			s.executeUpdate();
			s.close();
		} catch (SQLException e) {
			Bukkit.getLogger().info("[LootManager] Plugin has been disabled! Unable to add config " + configName
					+ " to database: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
	}

	@Override
	public void removeConfig(String configName) {
		try {
			// The delete cascades to Links and from there to LinkLootAccess, while Autorefills
			// rows for those locations stay; an unknown name deletes nothing and raises no error.
			PreparedStatement s = conn.prepareStatement("DELETE FROM Configs WHERE Name=?");
			s.setString(1, configName);
			s.executeUpdate();
			s.close();
		} catch (SQLException e) {
			Bukkit.getLogger().info("[LootManager] Plugin has been disabled! Unable to remove config " + configName
					+ " from database: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
	}

	@Override
	public Collection<String> getConfigNames() {
		// Created before the try, so a failure returns whatever names were read up to that point.
		ArrayList<String> result = new ArrayList<String>();
		ResultSet rs;
		try {
			Statement s = conn.createStatement();
			rs = s.executeQuery("SELECT Name FROM Configs");
			while (rs.next()) {
				result.add(rs.getString(1));
			}
			s.close();
			return result;
		} catch (SQLException e) {
			Bukkit.getLogger().info("[LootManager] Plugin has been disabled! Unable to retrieve config names from database: "
					+ e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
		return result;
	}

	@Override
	public <InvBlock extends InventoryHolder & BlockState> Collection<InvBlock> getInventoryBlocksForConfig(String configName) {
		ArrayList<InvBlock> result = new ArrayList<InvBlock>();
		ResultSet rs;
		try {
			PreparedStatement s = conn.prepareStatement("SELECT Location FROM Links WHERE Config=?");
			s.setString(1, configName);
			rs = s.executeQuery();
			while (rs.next()) {
				// A stored location whose world is no longer loaded gives a Location with a null
				// world. Its link is skipped and kept for when the world is loaded again.
				Location loc = convertLocation(rs.getString(1));
				if (loc.getWorld() == null)
					continue;
				// The cast is unchecked because InvBlock is erased at run time.
				@SuppressWarnings("unchecked")
				InvBlock invBlock;
				try {
					// The cast checks InventoryHolder, the erasure of the first bound, so a block
					// that no longer holds an inventory throws here.
					invBlock = (InvBlock) loc.getBlock().getState();
					result.add(invBlock);
				} catch (ClassCastException e) { // link is broken, remove it
					// remove deletes both the Autorefills and Links rows for this location, and
					// the cascade drops its access rows.
					remove(loc);
					Bukkit.getLogger().info("[LootManager]: Invalid link was removed from database: " + e.getMessage() + ".");
				}
			}
			s.close();
			return result;
		} catch (SQLException e) {
			Bukkit.getLogger().info("[LootManager] Plugin has been disabled! Unable to retrieve inventory blocks from database: "
					+ e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
		return result;
	}

	@Override
	public <InvBlock extends InventoryHolder & BlockState> boolean containsAutoRefill(InvBlock invBlock) {
		ResultSet rs;
		try {
			Statement s = conn.createStatement();
			rs = s.executeQuery("SELECT Location FROM Autorefills WHERE Location='"
					+ convertLocation(invBlock.getLocation()) + "'");
			// Only existence matters; the selected value is never read.
			boolean result = false;
			if (rs.next()) {
				result = true;
			}
			s.close();
			return result;
		} catch (SQLException e) {
			Bukkit.getLogger().info(
					"[LootManager] Plugin has been disabled! Unable to check existence of Autorefill in database: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
		return false;
	}

	@Override
	public <InvBlock extends InventoryHolder & BlockState> void updateLinkedConfig(InvBlock invBlock, DateTime plannedExecTime) {
		try {
			Statement s = conn.createStatement();
			// An unquoted null stores SQL NULL, which getPlannedUpdateTime reads back as null; a
			// non-null time becomes a quoted text literal.
			String dateTime = "null";
			if(plannedExecTime != null)
				dateTime = "'" + plannedExecTime.toString(DATETIME_FORMATTER) + "'";
			// If the location has no link, the UPDATE matches zero rows and nothing changes.
			s.executeUpdate("UPDATE Links SET PlannedExecutionTime="
					+ dateTime + " WHERE Location='"
					+ convertLocation(invBlock.getLocation()) + "'");
			s.close();
		} catch (SQLException e) {
			Bukkit.getLogger().info(
					"[LootManager] Plugin has been disabled! Unable to update links in database: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
	}

	// return planned update time for Inventory location, null if no link
	@Override
	public <InvBlock extends InventoryHolder & BlockState> DateTime getPlannedUpdateTime(InvBlock invBlock) {
		ResultSet rs;
		try {
			Statement s = conn.createStatement();
			// Returns null both when no link exists and when the link has no planned time, so a
			// caller can't tell these cases apart here.
			rs = s.executeQuery("SELECT PlannedExecutionTime FROM Links WHERE Location='" + convertLocation(invBlock.getLocation()) + "'");
			DateTime result = null;
			if (rs.next()) {
				String plannedTime = rs.getString(1);
				if (plannedTime != null)
					result = DATETIME_FORMATTER.parseDateTime(plannedTime);
			}
			s.close();
			return result;
		} catch (SQLException e) {
			Bukkit.getLogger()
					.info("[LootManager] Plugin has been disabled! Unable to retrieve link from database: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
		return null;
	}

	/**
	 * Only block coordinates are kept, so every Location inside one block maps to the same key;
	 * for example, x 10.7, y 64.2, z -5.3 in world U becomes "U,10,64,-5", because getBlockX
	 * floors 10.7 to 10 and -5.3 to -6... for z, floors give -6, so the key ends "-6". The
	 * location's world must not be null.
	 */
	private static String convertLocation(Location loc) {
		return loc.getWorld().getUID() + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
	}

	/**
	 * Reverses the other convertLocation: "U,10,64,-6" gives a Location at 10.0, 64.0, -6.0.
	 * Bukkit.getWorld returns null for a world that isn't loaded, and a string with fewer than
	 * four parts or non-numeric coordinates throws.
	 */
	private static Location convertLocation(String loc) {
		String[] splitLoc = loc.split(",");
		UUID worldId = UUID.fromString(splitLoc[0]);
		int x = Integer.parseInt(splitLoc[1]);
		int y = Integer.parseInt(splitLoc[2]);
		int z = Integer.parseInt(splitLoc[3]);

		return new Location(Bukkit.getWorld(worldId), x, y, z);
	}

	@Override
	public <InvBlock extends InventoryHolder & BlockState> boolean isAccessedSinceRefill(InvBlock invBlock) {
		ResultSet rs;
		try {
			Statement s = conn.createStatement();
			rs = s.executeQuery(
					"SELECT * FROM LinkLootAccess WHERE Location='" + convertLocation(invBlock.getLocation()) + "'");
			boolean result = false;
			if (rs.next()) {
				result = true;
			}
			s.close();
			return result;
		} catch (SQLException e) {
			Bukkit.getLogger().info(
					"[LootManager] Plugin has been disabled! Unable to check loot access history: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
		// On failure the block is reported as already accessed.
		return true;
	}

	@Override
	public <InvBlock extends InventoryHolder & BlockState> boolean hasAccessedSinceRefill(InvBlock invBlock,
			Player player) {
		ResultSet rs;
		try {
			Statement s = conn.createStatement();
			// Matches on both the block and the player's UUID text, so other players' accesses
			// don't count.
			rs = s.executeQuery("SELECT * FROM LinkLootAccess WHERE Location='" + convertLocation(invBlock.getLocation())
					+ "' AND PlayerId='" + player.getUniqueId().toString() + "'");
			boolean result = false;
			if (rs.next()) {
				result = true;
			}
			s.close();
			return result;
		} catch (SQLException e) {
			Bukkit.getLogger().info(
					"[LootManager] Plugin has been disabled! Unable to check loot access history: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
		// On failure the player is reported as having already accessed the block.
		return true;
	}

	@Override
	public <InvBlock extends InventoryHolder & BlockState> void addLinkLootAccess(InvBlock invBlock, Player player) {
		try {
			Statement s = conn.createStatement();
			// Values are positional, PlayerId then Location. Recording the same player twice for
			// one block, or a block with no link, breaks a constraint and disables the plugin.
			s.executeUpdate("INSERT INTO LinkLootAccess VALUES('" + player.getUniqueId().toString() + "','"
					+ convertLocation(invBlock.getLocation()) + "')");
			s.close();
		} catch (SQLException e) {
			Bukkit.getLogger().info(
					"[LootManager] Plugin has been disabled! Unable to update loot access history: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
	}

	@Override
	public <InvBlock extends InventoryHolder & BlockState> void clearLinkLootAccess(InvBlock invBlock) {
		try {
			Statement s = conn.createStatement();
			// Removes every player's row for the block, so both access checks return false until
			// addLinkLootAccess runs again.
			s.executeUpdate("DELETE FROM LinkLootAccess WHERE Location='" + convertLocation(invBlock.getLocation()) + "'");
			s.close();
		} catch (SQLException e) {
			Bukkit.getLogger().info(
					"[LootManager] Plugin has been disabled! Unable to clear loot access history: " + e.getMessage() + ".");
			Bukkit.getPluginManager().disablePlugin(LootManager.getPlugin());
		}
	}
}

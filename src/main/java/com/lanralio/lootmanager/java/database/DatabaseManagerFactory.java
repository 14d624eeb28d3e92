/*
 * Lazily creates one SQLiteDatabaseManager on the first call and returns that same instance on
 * every later call.
 */
package com.lanralio.lootmanager.java.database;

public class DatabaseManagerFactory {
	private static DatabaseManager manager = null;

	public static DatabaseManager getManager() {
		if (manager != null)
			return manager;

		manager = new SQLiteDatabaseManager();
		return manager;
	}
}

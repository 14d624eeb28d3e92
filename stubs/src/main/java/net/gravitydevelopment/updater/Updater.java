/*
 * Stand-in for the plug-in updater: no update server can be reached here, so it never checks
 * and answers so.
 */
package net.gravitydevelopment.updater;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class Updater {
	public enum UpdateType {
		NO_DOWNLOAD
	}

	public enum UpdateResult {
		FAIL_APIKEY,
		FAIL_NO_CHECK
	}

	private final UpdateResult result = UpdateResult.FAIL_NO_CHECK;

	public Updater(JavaPlugin plugin, int projectId, File file, UpdateType type, boolean announce) {
		if (announce) {
			plugin.getLogger().info("Could not check for updates of project " + projectId + ": no update server here.");
		}
	}

	public UpdateResult getResult() {
		return result;
	}
}

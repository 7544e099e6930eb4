/*
 * Lazily created, process-wide holder for a ConfigSection. getConfig returns whatever
 * configSection holds, which is null unless something assigns it.
 */
package app.report;

public class SettingsManager {
	volatile public static SettingsManager config;
	public ConfigSection configSection;

	/**
	 * Double-checked locking: because config is volatile, the unsynchronized first check sees a
	 * fully built instance.
	 */
	public static SettingsManager getInstance() {
		if (config == null) {
			synchronized (SettingsManager.class) {
				if (config == null) {
					config = new SettingsManager();
				}
			}
		}

		return config;
	}

	public ConfigSection getConfig() {
		return configSection;
	}

	public static class ConfigSection {
	}

	public static class ConfigItem{

		public ConfigItem(ConfigSection section, String name, String value) {
		}
	}

}

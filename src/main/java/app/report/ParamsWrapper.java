/*
 * Takes a ConfigItem in its constructor but keeps nothing from it.
 */
package app.report;

public class ParamsWrapper {

	public ParamsWrapper(SettingsManager.ConfigItem params) {
	}
}

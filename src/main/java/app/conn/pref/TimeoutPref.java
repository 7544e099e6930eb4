/*
 * Stores one integer preference under a fixed key, with a default and a validator. setValue writes
 * only validated values, using an asynchronous apply. get falls back to the default when the
 * stored value is missing or fails the validator.
 */
package app.conn.pref;

import android.content.SharedPreferences;

import app.core.common.store.HostConfigLoader;

public class TimeoutPref {
    public final String key;
    public final int defaultValue;
    public final Validator<Integer> validator;
    public final SharedPreferences prefs = HostConfigLoader.prefs.get();

    public TimeoutPref(String key, int defaultValue, Validator<Integer> validator) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.validator = validator;
    }

    public void setValue(int second) {
        if (!validator.validate(second)) {
            return;
        }
        prefs.edit().putInt(this.key, second).apply();
    }

    public int get() {
        int result = prefs.getInt(this.key, this.defaultValue);
        if (!validator.validate(result)) {
            result = this.defaultValue;
        }
        return result;
    }
}

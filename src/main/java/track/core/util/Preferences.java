package track.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import lib.base.common.core.utils.AppContext;

/** Single values kept in the tracking preferences. */
public final class Preferences {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("track", Context.MODE_PRIVATE);
    }

    public static StringPreference ofString(String key, String defaultValue) {
        return new StringPreference(key, defaultValue);
    }

    public static LongPreference ofLong(String key, long defaultValue) {
        return new LongPreference(key, defaultValue);
    }

    public static final class StringPreference {
        private final String key;
        private final String defaultValue;

        StringPreference(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String get() {
            return prefs().getString(key, defaultValue);
        }

        public void set(String value) {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static final class LongPreference {
        private final String key;
        private final long defaultValue;

        LongPreference(String key, long defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public long get() {
            return prefs().getLong(key, defaultValue);
        }

        public void set(long value) {
            prefs().edit().putLong(key, value).apply();
        }
    }
}

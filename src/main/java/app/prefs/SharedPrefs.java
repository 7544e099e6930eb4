/*
 * Deprecated singleton over one private SharedPreferences file. putString and putLong gather
 * writes in one shared Editor, created lazily under lock, and they persist only when commit()
 * runs; getters read the preferences directly, so uncommitted values are not visible to them. With
 * a null context, writes do nothing and reads return the default.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import lib.base.common.core.utils.AppContext;

@Deprecated
public final class SharedPrefs {

    /**
     * Created on first getInstance call with the application context from AppContext.
     */
    public static SharedPrefs instance;
    /**
     * Guards editor so puts and commit from different threads see one consistent pending batch.
     */
    public static final Object lock = new Object();

    public Context context;
    /**
     * Pending batch of writes; null means nothing is waiting to be committed.
     */
    public SharedPreferences.Editor editor = null;

    public SharedPrefs(Context context) {
        this.context = context;
    }

    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            synchronized (SharedPrefs.class) {
                if (instance == null) {
                    instance = new SharedPrefs(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Writes synchronously. editor is cleared only when the commit succeeds, so a failed batch
     * stays pending for the next commit. Returns false when nothing is pending, when the commit
     * fails, or when it throws.
     */
    public boolean commit() {
        boolean committed = false;

        try {
            synchronized (lock) {
                if (editor != null) {
                    committed = editor.commit();
                    if (committed) {
                        editor = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return committed;
    }

    public final Context getContext() {
        return context;
    }

    public SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return this.getContext().getSharedPreferences("duomi_share_preference", 0);
    }

    public void putString(String key, String value) {
        if (this.getContext() != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPreferences().edit();
                }
                editor.putString(key, value);
            }
        }

    }

    public String getString(String key, String defaultValue) {
        if (this.getContext() == null) {
            return defaultValue;
        } else {
            String value = this.getPreferences().getString(key, defaultValue);
            // A stored empty string counts as absent and yields defaultValue.
            return TextUtils.isEmpty(value) ? defaultValue : value;
        }
    }

    public int getInt(String key, int defaultValue) {
        return this.getContext() == null ? defaultValue : this.getPreferences().getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        if (this.getContext() != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPreferences().edit();
                }
                editor.putLong(key, value);
            }
        }
    }

}

/*
 * Keeps one persisted session id across launches and renews it when the app comes back after more
 * than a minute in the background. Activity start and stop callbacks, registered once by init,
 * fill a list of visible activities. When the first activity becomes visible, the current time is
 * compared with the stored last-hide time. A SessionGenerator must be set before the first init if
 * no session id is stored, or init and its callers throw.
 */
package track.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import track.core.util.ActivityLifecycleAdapter;
import track.core.util.Preferences;
import track.core.util.Preferences.LongPreference;
import track.core.util.Preferences.StringPreference;
import track.core.util.StringUtils;

/**
 * 生成和管理 session id。
 * <p></p>
 * 如果上一次存在 session，且 session 没有超时，则复用上一次的 session。
 * <p></p>
 * 如果上一次的 session 超时或者没有 session，则会使用 {@link SessionGenerator} 自动生成。
 */
public class SessionManager {
    /**
     * app 退到后台超过该时长后，再回到前台时会生成新的 session。
     */
    public static final long SESSION_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Persisted, so a session can be reused after the process restarts if the timeout has not
     * passed.
     */
    public static final StringPreference sessionIdPref
            = Preferences.ofString("inke.track.session.manager.SESSION_ID", "");

    public static final LongPreference lastHideTimePref
            = Preferences.ofLong("inke.track.session.manager.LAST_HIDE_TIMESTAMP", 0L);


    /**
     * Makes init register lifecycle callbacks once; it is reset when session creation fails.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * A list, not a set: each start adds one key and each stop removes one occurrence. An empty
     * list means no activity is visible.
     */
    public static final List<String> startedActivities = new ArrayList<>();

    public static volatile SessionGenerator sessionGenerator = null;


    /**
     * Calls init first, so this can throw IllegalStateException when there is no stored session
     * and no generator.
     */
    public static boolean isAppVisible() {
        init();
        return !startedActivities.isEmpty();
    }

    /**
     * 生成 Activity 的唯一标识。
     */
    public static String activityKey(Object activity) {
        // The identity hash means two instances of the same Activity class normally get different
        // keys.
        return activity.getClass().getCanonicalName() + "@" + System.identityHashCode(activity);
    }

    /**
     * 创建 session。
     *
     * @return 新的 session
     */
    public static String createSession() {
        if (sessionGenerator == null) {
            throw new IllegalStateException("没有sessionGenerator");
        }
        return sessionGenerator.newSession();
    }

    /**
     * @return 当前 app 对应的 session id。
     */
    public static String getSessionId() {
        init();

        return sessionIdPref.get();
    }

    public static void setSessionGenerator(SessionGenerator sessionGenerator) {
        SessionManager.sessionGenerator = sessionGenerator;
    }

    public static void onActivityShown(Object activity) {
        /*上一个界面和这个 activity 都是一个 activity，
        *从 activity 跳转到另外一个 activity 时，会有两次（上一个 activity invisible 和 activity visible）
        * */
        boolean firstActivity = startedActivities.isEmpty();
        String key = activityKey(activity);
        startedActivities.add(key);

        if (!firstActivity) {
            return;
        }

        // Example: hidden at 1,000,000 ms and shown at 1,030,000 gives 30,000 < 60,000, so the
        // session is kept. Shown at 1,070,000 gives 70,000, so a new session is created. With the
        // default last-hide time of 0, the first show ever always creates one.
        long currentTimeMillis = System.currentTimeMillis();
        long lastHideTime = lastHideTimePref.get();
        if (currentTimeMillis - lastHideTime < SESSION_TIMEOUT_MILLIS) {
            return;
        }

        // 新开一个 session
        String session = createSession();
        sessionIdPref.set(session);
    }


    public static void onActivityHidden(Object activity) {
        startedActivities.remove(activityKey(activity));

        long currentTimeMillis = System.currentTimeMillis();
        // Written on every stop, even while other activities stay visible. Only the last stop
        // before the list empties affects the next timeout check.
        lastHideTimePref.set(currentTimeMillis);
    }

    public static void init() {
        if (initialized.compareAndSet(false, true)) {

            // 确保 session id 初始已经初始化
            if (StringUtils.isEmpty(sessionIdPref.get())) {
                try {
                    sessionIdPref.set(createSession());
                } catch (IllegalStateException e) {
                    // No generator yet: a later call initializes again.
                    initialized.set(false);
                    throw e;
                }
            }

            // TrackBatcher's appContext must be set before the first init. If it is null, no
            // callbacks are registered; if it is not an Application, the cast fails.
            final Context appContext = TrackBatcher.getAppContext();
            if (appContext != null) {
                ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityStarted(Activity activity) {
                        super.onActivityStarted(activity);
                        onActivityShown(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        super.onActivityStopped(activity);
                        onActivityHidden(activity);
                    }
                });
            }
        }
    }

    /**
     * 生成新的 session。
     */
    public interface SessionGenerator {
        String newSession();
    }
}

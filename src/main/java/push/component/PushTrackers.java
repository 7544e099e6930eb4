/*
 * Builds and sends tracking events for push: notification switch status, arrival, display and
 * click, plus a helper that opens the system notification settings. Each message event copies the
 * task id, message time and type from the model. Show and arrive events add the current
 * notification permission, and click events add device build fields, before Trackers.sendTrackData
 * sends them.
 */
package push.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.galleza.lovemeet.business.push.notify.NotifyPushCenter;
import com.galleza.lovemeet.business.push.notify.NotifyPushModel;
import com.galleza.lovemeet.business.push.passthrough.PushModel;
import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackPushArrive;
import com.quavatro.ingkee.mechanism.track.codegen.TrackPushClick;
import com.quavatro.ingkee.mechanism.track.codegen.TrackPushShow;
import com.quavatro.ingkee.mechanism.track.codegen.TrackPushSwitchMoni;

import androidx.core.app.NotificationManagerCompat;

import lib.base.common.core.utils.AppContext;
import com.quavatro.ingkee.logger.Logger;

import java.util.List;

/**
 * Description: 推送模块埋点
 */
public class PushTrackers {

    /**
     * Reads the app-wide notification permission from NotificationManagerCompat on every call,
     * without caching it.
     */
    public static boolean isNotifyEnabled() {
        NotificationManagerCompat mgr = NotificationManagerCompat.from(AppContext.getContext());
        return mgr.areNotificationsEnabled();
    }

    public static void trackSwitch() {
        TrackPushSwitchMoni trackData = new TrackPushSwitchMoni();
        // The status here is "on" or "off", while the other events encode the same check as "1" or
        // "0".
        trackData.status = isNotifyEnabled() ? "on" : "off";
        Trackers.sendTrackData(trackData);
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent();
        // On API 26 and above, the settings page gets the package through the standard extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        }
        // API 21 through 25 get the package and uid through the "app_package" and "app_uid"
        // extras; below API 21 the intent gets no action at all.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }

        // Verify that the intent will resolve to an activity
        List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
        // The activity starts only when something resolves the intent, which avoids
        // ActivityNotFoundException on devices without this settings screen.
        if (resolveInfo != null && !resolveInfo.isEmpty()) {
            activity.startActivity(intent);
        } else {
            Logger.i("no intent error.");
        }
    }

    /**
     * 推送展示埋点
     */
    public static void trackShow(PushModel model) {

        String taskId = model.taskid;
        String msgTime = String.valueOf(model.timestamp);
        String type = model.type;
        String target = model.link.replace("/", "%2F").replace(":", "%3A");

        TrackPushShow trackData = new TrackPushShow();
        trackData.task_id = taskId;
        trackData.msgtime = msgTime;
        trackData.target = target;
        trackData.type = type;
        trackData.notify_enabled = isNotifyEnabled() ? "1" : "0";

        Trackers.sendTrackData(trackData);
    }

    /**
     * 推送到达埋点
     *
     * @param model 推送消息实体
     * @param pushSource 推送来源
     */
    public static void trackArrive(PushModel model, String pushSource, String action) {
        // Arrival time is the local clock when tracking runs, kept separate from the message's own
        // timestamp in msgtime.
        long dtuTime = System.currentTimeMillis();
        String taskId = model.taskid;
        long msgTime = model.timestamp;
        String type = model.type;
        TrackPushArrive tp = new TrackPushArrive();
        // The caller supplies the action; PassThroughPushCenter passes "1" when a message arrives.
        tp.action = action;
        tp.msgtime = String.valueOf(msgTime);
        tp.source = pushSource;
        tp.task_id = taskId;
        tp.timestamp = String.valueOf(dtuTime);
        tp.type = type;
        tp.notify_enabled = isNotifyEnabled() ? "1" : "0";
        tp.busi_type = model.busi_type;
        Trackers.sendTrackData(tp);
    }

    public static void trackClick(PushModel model) {
        String taskId = model.taskid;
        String msgTime = String.valueOf(model.timestamp);
        String type = model.type;
        String target = model.link.replace("/", "%2F").replace(":", "%3A");

        TrackPushClick trackClick = new TrackPushClick();
        trackClick.msgtime = msgTime;
        trackClick.target = target;
        trackClick.task_id = taskId;
        trackClick.type = type;
        trackClick.busi_type = model.busi_type;
        // "0" marks a click on a pass-through message; the NotifyPushModel overload sets "1".
        trackClick.is_notify = "0";
        // The channel is the source string stamped when the message was parsed, such as "3" for
        // the long-link bridge.
        trackClick.notify_channel = model.push_channel;

        trackClick.brand = Build.BRAND;
        trackClick.model = Build.MODEL;
        trackClick.incremental = Build.VERSION.INCREMENTAL;


        Trackers.sendTrackData(trackClick);
    }

    public static void trackClick(NotifyPushModel model, NotifyPushCenter.NotifyPushChannel channel) {
        String target = model.link.replace("/", "%2F").replace(":", "%3A");

        TrackPushClick trackClick = new TrackPushClick();
        trackClick.msgtime = String.valueOf(model.timestamp);
        trackClick.target = target;
        trackClick.task_id = model.taskid;
        trackClick.type = model.type;
        trackClick.busi_type = model.busi_type;
        trackClick.is_notify = "1";
        // Here the channel code comes from the channel's trackCode rather than from the model.
        trackClick.notify_channel = String.valueOf(channel.trackCode);

        trackClick.brand = Build.BRAND;
        trackClick.model = Build.MODEL;
        trackClick.incremental = Build.VERSION.INCREMENTAL;
        Trackers.sendTrackData(trackClick);
    }
}

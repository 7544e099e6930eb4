/*
 * Manages a device identifier called smid and a server check of it. The smid is cached in a static
 * field, persisted under PHONE_SMID, and sourced from the device_id key of a package-specific
 * "_dna" preferences file that a listener watches. init either reuses a cached id and only runs
 * the check, or initializes Main, polls with a timer, registers the listener and starts a query
 * thread. A failed check retries a forced init after 2.5 s. An emulator verdict is reported and
 * shows a toast, and outside debug builds it kills the process 2 s later.
 */
package app.shuzilm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.quavatro.ingkee.base.utils.android.Networks;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.mechanism.shuzilm.DDIResponse;
import com.quavatro.ingkee.mechanism.shuzilm.SimulatorCheck;
import com.quavatro.ingkee.mechanism.shuzilm.SimulatorCheckIllegal;
import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicSmidQuery;

import lib.base.common.core.utils.AppContext;
import lib.common.core.ui.widget.toast.ToastUtil;
import app.config.EmulatorCheckSwitch;
import app.device.DeviceManager;
import app.env.EnvInfo;
import com.quavatro.ingkee.base.env.EnvUtils;
import app.common.lib.json.JsonUtils;
import com.quavatro.ingkee.logger.Logger;
import com.cynorex.network.RetrofitManager;
import app.prefs.SharedPrefs;
import app.security.emulator.EmulatorDetector;
import tasks.TaskManager;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 机器指纹
 */
public class ShuzilmManager {
  /**
   * Shared across instances and threads (timer, preference listener, network callback); an empty
   * string means not yet known.
   */
  public static volatile String smid = "";

  /**
   * Static and reassigned by getDeviceId and refreshSmid; init registers prefListener on it.
   */
  public static SharedPreferences prefs;

  /**
   * Kept in a field because Android holds preference listeners weakly; without this reference the
   * listener could be collected and stop firing.
   */
  public OnSharedPreferenceChangeListener prefListener;
  public SmidChangeListener smidListener;

  /**
   * Holder idiom: the instance is built once, on the first access to this class.
   */
  public static final class InstanceHolder {
    public static final ShuzilmManager instance = new ShuzilmManager();

    public static ShuzilmManager getInstance() {
      return instance;
    }
  }

  public interface SmidChangeListener {
    /**
     * 指纹id改变
     */
    void onSmidChanged();
  }

  public static ShuzilmManager getInstance() {
    return InstanceHolder.getInstance();
  }

  public static final String TAG = "c";

  /**
   * Runs init without forcing, then touches the EmulatorDetector instance only when the
   * emulator-check switch is on.
   */
  public void start(Context context) {
    init(context, false);
    if (EmulatorCheckSwitch.isEnabled()) {
      EmulatorDetector.InstanceHolder.getInstance();
    }
  }

  /**
   * Checks memory first, then PHONE_SMID, copying a stored hit into memory; unlike refreshSmid it
   * never reads device_id, and returns "" when both are empty.
   */
  public String getCachedSmid() {
    // 第一层缓存，内存
    if (!TextUtils.isEmpty(smid)) {
      return smid;
    }

    // 第二层缓存，文件存储
    String storeSmid = readStoredSmid();
    if (!TextUtils.isEmpty(storeSmid)) {
      return smid = storeSmid;
    }

    return "";
  }

  public void init(final Context context, boolean forceUpdate) {
    try {
      final String cache = getCachedSmid();
      // A cached id skips Main.init and only runs the server check. forceUpdate is true on the
      // retry path, which forces the full setup again.
      if (!TextUtils.isEmpty(cache) && !forceUpdate) {
        smid = cache;

        // 每次启动时都取下服务器表，以决定是否不让你进入
        // 注意，使用缓存的smid，并不代表不是模拟器
        queryDdi(context, smid);
        return;
      }

      // Must run before the timer and thread below query an id.
      Main.init(context, "YOUR_SHUZILM_PUBLIC_KEY");

      //定时器,5秒轮询smid 是否已经返回,已经返回则查询DDI
      final Timer timer = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {

          if (TextUtils.isEmpty(getSmid())) {
            delegateQuerySmid(ShuzilmManager.this, context);
          } else {
            //smid 回调完成停止定时器
            timer.cancel();
            delegateQueryDdi(ShuzilmManager.this, context, getSmid());
          }
        }
      }, 3000, 5000);

      prefs = getDnaPrefs(context);
      if (prefs != null) {
        prefListener = new OnSharedPreferenceChangeListener() {
          @Override
          public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // TextUtils.isEmpty also guards a null key.
            if (!TextUtils.isEmpty(key) && key.equals("device_id")) {
              // This local shadows the static smid field.
              String smid = getDeviceId(context);

              if (!TextUtils.isEmpty(smid)) {
                // Updates memory and EnvInfo, persists the id and notifies DeviceManager, then
                // calls any registered SmidChangeListener.
                setSmid(smid);
                EnvInfo.smid = smid;
                delegateStore(smid);

                if (getSmidListener(ShuzilmManager.this) != null) {
                  getSmidListener(ShuzilmManager.this).onSmidChanged();
                }
              }

              // Runs after the first device_id change even if it yielded no value, so later
              // changes are not observed.
              delegateUnregister(ShuzilmManager.this);

            }
          }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
      }

      // 在子线程中获取queryID
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          if (Networks.isNetworkAvailable()) {
            delegateQuerySmid(ShuzilmManager.this, context);
          }
        }
      };

      Thread thread = new Thread(runnable);
      thread.setName("ShuzilmManager-" + System.currentTimeMillis());
      thread.setPriority(Thread.MAX_PRIORITY);
      thread.start();

    } catch (Exception e) {
      Logger.log(e.getMessage());
    }
  }

  /**
   * The file name is the package name plus "_dna", opened in private mode.
   */
  public static SharedPreferences getDnaPrefs(Context context) {
    return context.getSharedPreferences(context.getPackageName() + "_dna",
        Context.MODE_PRIVATE);
  }

  /**
   * Returns quietly when the switch is off, did is empty or the URL does not parse. Otherwise it
   * sends an async GET with protocol, did and package parameters on the shared OkHttp client.
   */
  public final void queryDdi(Context context, String did) {
    if (!EmulatorCheckSwitch.isEnabled()) {
      return;
    }

    if (TextUtils.isEmpty(did)) {
      return;
    }

    HttpUrl httpUrl = HttpUrl.parse("https://ddi.shuzilm.cn/q");
    if (httpUrl == null) {
      return;
    }

    HttpUrl.Builder builder = httpUrl.newBuilder()
        .addQueryParameter("protocol", "2")
        .addQueryParameter("did", did)
        .addQueryParameter("pkg", context.getPackageName());

    Request request = new Request.Builder()
        .url(builder.build())
        .get()
        .build();

    RetrofitManager.INSTANCE.getClient().newCall(request)
        .enqueue(new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            // A transport failure is only logged; nothing retries from here.
            Logger.log("ShuzilmManager.onFailure():" + e.getMessage());
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            // The response is closed on this early return; on success, string() reads and closes
            // the body.
            if (!response.isSuccessful() || response.body() == null) {
              response.close();
              return;
            }

            String body = response.body().string();
            delegateHandleDdi(ShuzilmManager.this, body);
          }
        });
  }

  /**
   * Callback thread entry: unparseable JSON does nothing. An unsuccessful result reports err and
   * schedules a forced init with the application context. A successful non-emulator result ends
   * here.
   */
  public final void handleDdiResponse(String json) {
    DDIResponse response = (DDIResponse) JsonUtils.fromJson(json, DDIResponse.class);
    if (response == null) {
      return;
    }

    if (!response.isSuccessful()) {
      SimulatorCheckIllegal.send(response.err);

      // 需要重新查询，直到可以连上服务器
      TaskManager.getInstance().getScheduler().schedule(() -> init(AppContext.getContext(), true), 2500L,
          TimeUnit.MILLISECONDS);
      return;
    }

    Logger.log("ShuzilmManager.handleDDI():isEmulator=" + response.isEmulator());
    if (!response.isEmulator()) {
      return;
    }

    // 判断结果为true时，判断该设备为模拟器等非真实设备
    SimulatorCheck.send();

    // The toast is shown in debug builds too; only the delayed process kill is skipped there.
    ToastUtil.show("启动失败，请关闭多开、按键精灵、开发者模式，清理缓存后再次启动。");
    if (EnvUtils.isDebug) {
      return;
    }
    RxExecutors.Computation.delay(() -> android.os.Process.killProcess(android.os.Process.myPid()),
        2000,
        TimeUnit.MILLISECONDS);
  }

  /**
   * Reads PHONE_SMID from the app-wide SharedPrefs, defaulting to "".
   */
  public static String readStoredSmid() {
    return SharedPrefs.getInstance().getString("PHONE_SMID", "");
  }

  /**
   * Writes PHONE_SMID and commits it, then notifies DeviceManager.
   */
  public static void storeSmid(String id) {
    Logger.log("storeSmid:" + id);
    SharedPrefs.getInstance().putString("PHONE_SMID", id);
    SharedPrefs.getInstance().commit();
    DeviceManager.getInstance().onSmidUpdated();
  }

  /**
   * Refreshes the static prefs as a side effect and returns "" when it is null.
   */
  public static String getDeviceId(Context context) {
    prefs = getDnaPrefs(context);
    if (prefs == null) {
      Logger.log("getDeviceID SharedPreferences is null");
      return "";
    }
    return readDeviceId(prefs);
  }

  /*
   * 采集设备指纹
   */
  public final void trackSmidQuery(Context context) {
    try {
      TrackBasicSmidQuery data = new TrackBasicSmidQuery();
      data.start_timestamp = "" + System.currentTimeMillis();
      String channel = EnvUtils.getChannel();
      Logger.log(TAG, "channel:" + channel);
      String smid = Main.getQueryID(context, channel, "");
      data.end_timestamp = "" + System.currentTimeMillis();
      data.smid = smid;
      Trackers.sendTrackData(data);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * get smid
   */
  public static String getSmid() {
    return smid;
  }

  /**
   * set smid
   */
  public static String setSmid(String smid) {
    ShuzilmManager.smid = smid;
    return smid;
  }

  /**
   * Three tiers: memory, PHONE_SMID, then device_id. Example: memory "", PHONE_SMID "", device_id
   * "abc" sets smid to "abc", persists it through storeSmid and returns "abc"; an empty device_id
   * returns "" with nothing stored.
   */
  public String refreshSmid() {
    if (!TextUtils.isEmpty(smid)) {
      return smid;
    }

    String storeSmid = readStoredSmid();
    if (!TextUtils.isEmpty(storeSmid)) {
      smid = storeSmid;
      return storeSmid;
    }

    // Lazily opens the "_dna" prefs with the application context when no call has set them yet.
    if (prefs == null) {
      prefs = getDnaPrefs(AppContext.getContext());
    }

    String deviceId = readDeviceId(prefs);
    if (TextUtils.isEmpty(deviceId)) {
      //获取失败，返回空串
      return "";
    }

    storeSmid(smid = deviceId);
    return deviceId;
  }

  public static String readDeviceId(SharedPreferences _prefs) {
    if (_prefs == null) {
      return "";
    }
    return _prefs.getString("device_id", "");
  }

  /*
   * 解绑
   */
  public final void unregisterPrefListener() {
    try {
      prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
      Logger.log(TAG, "unregisterOnSharedPreferenceChangeListener_smid");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*
   * 清空smid回调
   */
  public void clearSmidListener() {
    smidListener = null;
  }

  /*
   * 设置smid回调
   */
  public void setOnSmidChangeListener(SmidChangeListener smidListener) {
    this.smidListener = smidListener;
  }

  /**
   * Static forwarders used by the anonymous timer, listener and network callbacks; each passes
   * straight to the matching instance or static method.
   */
  public static SmidChangeListener getSmidListener(ShuzilmManager that) {
    return that.smidListener;
  }

  public static void delegateHandleDdi(ShuzilmManager that, String body) {
    that.handleDdiResponse(body);
  }

  public static void delegateStore(String smid) {
    storeSmid(smid);
  }

  public static void delegateQueryDdi(ShuzilmManager that, Context context, String did) {
    that.queryDdi(context, did);
  }

  public static void delegateQuerySmid(ShuzilmManager that, Context context) {
    that.trackSmidQuery(context);
  }

  public static void delegateUnregister(ShuzilmManager that) {
    that.unregisterPrefListener();
  }

  public static String delegateGetDeviceId(Context context) {
    return getDeviceId(context);
  }
}

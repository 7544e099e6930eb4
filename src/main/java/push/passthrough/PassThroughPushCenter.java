/*
 * Handles both sides of pass-through push: reporting or revoking push tokens with the server, and
 * turning raw JSON payloads into PushModel objects that reach PushDispatcher. A raw message is
 * parsed on the computation scheduler, tagged with its channel and tracked as arrived. It then
 * goes to dispatchMessage, which drops repeats through PushTaskCache on an IO thread and
 * dispatches on the main thread. Token calls with type 0 come from login and logout, and any other
 * type carries a channel token together with its type code.
 */
package push.passthrough;

import android.app.Application;
import android.text.TextUtils;

import app.push.handler.PushDispatcher;

import com.galleza.lovemeet.business.push.hpush.HMSPushReceiver;
import com.galleza.lovemeet.business.push.jpush.JPushCoreReceiver;
import com.galleza.lovemeet.business.push.mpush.MiPushCoreReceiver;
import com.galleza.lovemeet.business.push.passthrough.PushModel;
import com.galleza.lovemeet.business.push.register.Meta;
import com.galleza.lovemeet.business.push.register.RegisterPushParams;
import com.galleza.lovemeet.business.push.register.UnRegisterPushParams;
import com.galleza.lovemeet.business.push.vpush.VivoPushCoreReceiver;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.tencent.bugly.crashreport.CrashReport;

import app.push.oppo.OppoPushCoreReceiver;

import lib.base.common.core.utils.AppContext;
import track.core.util.CollectionUtils;
import track.core.util.StringUtils;
import app.common.lib.json.JsonUtils;
import com.quavatro.ingkee.logger.Logger;
import com.quavatro.ingkee.network.http.HttpRequestManager;
import app.core.common.account.user.UserManager;
import network.client.ApiResponse;

import push.component.PushTrackers;

public class PassThroughPushCenter {

    static {
        CollectionUtils.toMap(
                CollectionUtils.pair("2", "极光"),
                CollectionUtils.pair("3", "长链接"),
                CollectionUtils.pair("4", "长链接sync"),
                CollectionUtils.pair("6", "极光"),
                CollectionUtils.pair("8", "华为"),
                CollectionUtils.pair("5", "小米"),
                CollectionUtils.pair("9", "OPPO"),
                CollectionUtils.pair("10", "VIVO")
        );
    }

    /**
     * Type 0 is an account event: an empty token or "0" unregisters, and any other token
     * re-registers each active channel. A non-zero type sends its token under that type as a
     * single Meta entry, and only while logged in. In both cases, failures are only reported
     * through DefaultSubscriber, with the type in the message.
     */
    public static void onReceiveToken(String token, int type) {
        Logger.i("PassThroughPushCenter.onReceiverToken():type=" + type + ", token=" + token);
        if (type == 0) {
            if (TextUtils.isEmpty(token) || token.equals(String.valueOf(0))) {
                //用户退出登陆：取消注册推送
                HttpRequestManager.send(new UnRegisterPushParams(), new ApiResponse<>(BaseModel.class), null, (byte) 0).subscribe(new DefaultSubscriber<>("取消推送" + type + "失败"));
            } else {
                Application application = AppContext.getApplication();
                // The registration id is reported every time, while the other channels re-register
                // only when active.
                JPushCoreReceiver.reportRegistrationId(application); //处理极光推送
                if (MiPushCoreReceiver.isActive(application)) {
                    MiPushCoreReceiver.register(application);
                }
                if (HMSPushReceiver.isActive(application)) {
                    HMSPushReceiver.register(application);
                }
                if (VivoPushCoreReceiver.isActive(application)) {
                    VivoPushCoreReceiver.register(application);
                }
                if (OppoPushCoreReceiver.isActive(application)) {
                    OppoPushCoreReceiver.register(application);
                }
            }
        } else {
            if (UserManager.getInstance().isLogin()) {
                RegisterPushParams params = new RegisterPushParams();
                params.getMeta().add(new Meta(type, token));
                Logger.i("PassThroughPushCenter.onPushRegister():" + JsonUtils.toJson(params));
                HttpRequestManager.send(params, new ApiResponse<>(BaseModel.class), null, (byte) 0).subscribe(new DefaultSubscriber<>("注册推送" + type + "失败"));
            }
        }
    }


    public static void handleRawMessage(String json, final String pushChannel) {
        // Null or empty payloads stop here and never reach tracking or dispatch.
        if (StringUtils.isEmpty(json)) {
            Logger.w("推送内容为空 json:%s, from: %s", json, pushChannel);
            return;
        }
        rx.Observable.just(json)
                .observeOn(rx.schedulers.Schedulers.computation())
                .doOnError((rx.functions.Action1<Throwable>) throwable -> CrashReport.postCatchedException(new Exception("解析推送消息错误", throwable)))
                .map(s -> {
                    PushModel push = JsonUtils.fromJson(s, PushModel.class);
                    if (push != null) {
                        // The channel is stamped on the model so that later click tracking can
                        // report where the message came from.
                        push.push_channel = pushChannel;
                    }
                    return push;
                })
                .filter(model -> model != null && !TextUtils.isEmpty(model.type))
                .doOnNext(model -> {
                    try {
                        // Tracking failures are swallowed so they cannot stop this message from
                        // being dispatched.
                        PushTrackers.trackArrive(model, pushChannel, "1");
                    } catch (Exception e) {
                        // ignore
                    }
                })
                .subscribe(PassThroughPushCenter::dispatchMessage,
                        throwable -> CrashReport.postCatchedException(new Exception("解析推送消息错误", throwable)));
    }

    public static void dispatchMessage(PushModel model) {
        rx.Observable.just(model)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnError((rx.functions.Action1<Throwable>) throwable -> CrashReport.postCatchedException(new Exception("分发推送消息错误", throwable)))
                .filter(pushModel -> pushModel != null && !PushTaskCache.isProcessed(pushModel.taskid + pushModel.type))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(m ->
                        {
                            try {
                                // Exceptions thrown by handlers are swallowed here, so a failing
                                // handler never reaches the error callback.
                                PushDispatcher.getInstance().dispatch(m);
                            } catch (Exception e) {
                                // ignore
                            }
                        },
                        throwable -> CrashReport.postCatchedException(new Exception("分发推送消息错误", throwable)));
    }


}

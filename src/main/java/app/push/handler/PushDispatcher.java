/*
 * Routes incoming push messages through a chain of handlers and exposes a LiveData stream per push
 * type, so other code can observe pushes of a given type. One router is built in the constructor.
 * dispatch hands each PushModel to that router and logs when no handler takes it. The observe and
 * remove methods all get their stream through getLiveData, which asks the same router.
 */
package app.push.handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galleza.lovemeet.business.push.handler.LinkCallingPushHandler;
import com.galleza.lovemeet.business.push.passthrough.PushModel;

import com.quavatro.ingkee.logger.Logger;

/**
 * 通道消息分发与处理器 PushDispatcher
 * poperty: {@link #router} 消息路由器(责任链)
 */
public class PushDispatcher {

    /**
     * Shared instance returned by getInstance; the public constructor still allows separate
     * dispatchers, each with its own router.
     */
    public static final PushDispatcher INSTANCE = new PushDispatcher();

    public final PushMessageHandler router;

    public PushDispatcher() {
        //消息处理分发中心，负责协调各个分支执行相应的消息处理
        PushMessageHandler.Builder handlerBuilder = new PushMessageHandler.Builder();
        handlerBuilder.addHandler(new PrivateMessagePushHandler());
        handlerBuilder.addHandler(new CardLikePushHandler());
        handlerBuilder.addHandler(new LinkPushHandler());
        handlerBuilder.addHandler(new DiagnosisPushHandler());
        handlerBuilder.addHandler(new LinkCallingPushHandler());
        // The router field is final and no method adds handlers later, so this chain is fixed for
        // the dispatcher's lifetime.
        router = handlerBuilder.build();
    }

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public void observe(final String type, Observer<PushModel> observer) {
        LiveData<PushModel> listener = getLiveData(type);
        if (observer != null) {
            // observeForever keeps the observer until it is removed explicitly; a null observer is
            // skipped without error.
            listener.observeForever(observer);
        }
    }

    public void observeWithOwner(final String type, LifecycleOwner owner, Observer<PushModel> observer) {
        LiveData<PushModel> listener = getLiveData(type);
        if (observer != null) {
            // The observer is tied to the owner's lifecycle and is dropped when the owner is
            // destroyed.
            listener.observe(owner, observer);
        }
    }

    public void removeObserver(final String type, LifecycleOwner owner) {
        LiveData<PushModel> listener = getLiveData(type);
        if (listener != null) {
            // Drops every observer registered under the given owner for this type's stream.
            listener.removeObservers(owner);
        }
    }

    /**
     * 获取指定类型推送消息的数据源
     *
     * @return LiveData<PushModel> 可观察的作为监听者去订阅数据变化
     */
    public LiveData<PushModel> getLiveData(final String type) {
        return router.observer(type);
    }

    /**
     * 消息分发
     */
    public void dispatch(PushModel pushModel) {
        Logger.i("收到推送消息==%s", pushModel.type);
        boolean handled = router.postHandle(pushModel);
        if (!handled) {
            Logger.i("不能处理推送消息==%s", pushModel);
        }
    }
}

/*
 * Turns incoming link events into typed messages and delivers them to observers. obtain maps an
 * event name plus an optional type to a LinkMessage subclass and parses the JSON body with Gson.
 * post pushes the result through a shared subject and, when sticky, keeps the latest message of
 * each class. It also shows a toast for toast messages. observe filters the stream by class and,
 * in sticky mode, merges in the stored message of that exact class.
 */
package com.galleza.lovemeet.link.model

import com.galleza.lovemeet.util.getGson
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import lib.base.common.core.utils.AppContext
import lib.common.core.ui.widget.toast.ToastUtil
import com.quavatro.ingkee.logger.Logger
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subjects.Subject
import java.util.concurrent.ConcurrentHashMap

class LinkDispatcher(
    var sticky: Boolean = false
) {

    /**
     * Clears only the replay store; the subject and its subscriptions stay active, so later posts
     * still reach existing observers.
     */
    fun dispose() {
        Logger.log("LinkDispatcher.dispose()")
        map.clear()
    }

    /**
     * Serialized so that posts from different threads reach onNext one at a time.
     */
    private val bus: Subject<LinkMessage, LinkMessage>
            by lazy { SerializedSubject<LinkMessage, LinkMessage>(PublishSubject.create()) }
    // Last message of each type, replayed to new observers when sticky
    private val map: ConcurrentHashMap<Class<out LinkMessage>, LinkMessage>
            by lazy {
                ConcurrentHashMap<Class<out LinkMessage>, LinkMessage>()
            }
    /**
     * Routes keys built by obtainKeyWith to message classes; an event/type pair not listed here
     * makes obtain return null.
     */
    private val typeClazz: Map<String, Class<out LinkMessage>> = mapOf(
            obtainKeyWith("s.m") to EventOnlyMessage::class.java,
            obtainKeyWith("s.m", "common.toast") to LinkToastMessage::class.java,
            obtainKeyWith("s.m", "match.info") to MatchResultMessage::class.java,
            obtainKeyWith("s.m", "match.linked") to EnterResultMessage::class.java,
            obtainKeyWith("s.m", "match.continue") to LinkChargeMessage::class.java,

            obtainKeyWith("c.jr") to EnterRoomMessage::class.java,
            obtainKeyWith("s.m", "call.info") to CallLinkMessage::class.java,
            obtainKeyWith("s.m", "call.linked") to CallConnectMessage::class.java,
            obtainKeyWith("s.m", "call.reject") to CallRefuseMessage::class.java,
            obtainKeyWith("s.m", "call.cancel") to CallCancelMessage::class.java,
            obtainKeyWith("s.m", "call.timeout") to CallTimeoutMessage::class.java,

            obtainKeyWith("s.pb", "hl_users") to LinkChangeMessage::class.java,
            obtainKeyWith("s.d", "call") to EndMessage::class.java,

            obtainKeyWith("s.m", "video.call.reject") to VideoCallRefuseMessage::class.java,
            obtainKeyWith("s.m", "video.call.cancel") to VideoCallCancelMessage::class.java,
            obtainKeyWith("s.m", "video.call.timeout") to VideoCallTimeoutMessage::class.java,
            obtainKeyWith("s.m", "video.call.info") to VideoCallLinkMessage::class.java,
            obtainKeyWith("s.m", "video.call.linked") to VideoCallConnectMessage::class.java,
            obtainKeyWith("s.pb", "video.hl_users") to VideoLinkChangeMessage::class.java,
            obtainKeyWith("s.d", "video.call") to VideoEndMessage::class.java,

            obtainKeyWith("s.m", "c.match.succ") to VoiceMatchSucMessage::class.java,

            obtainKeyWith("s.m", "c.match.gift.effect") to CallReceiveGiftMessage::class.java,
            obtainKeyWith("s.m", "c.video.match.succ") to VideoMatchSucMessage::class.java
    )

    // Lookup key is "key(type)", or just "key" when type is blank
    private fun obtainKeyWith(key: String, type: String = "") = if (!type.isBlank()) "$key($type)" else key

    /**
     * For example, event "s.m" with type "call.info" looks up "s.m(call.info)" and parses into
     * CallLinkMessage, while "c.jr" with a blank type uses the key "c.jr". The event is copied
     * onto the result because it is not read from the JSON. A blank or unmapped event yields null.
     */
    fun obtain(event: String, type: String, message: JSONObject): LinkMessage? {
        Logger.log("LinkDispatcher.dispatch():event = $event, type = $type, message = $message")
        if (event.isBlank()) return null
        (typeClazz[obtainKeyWith(event, type)])?.let { clazz ->
            getGson().fromJson(message.toString(), clazz)?.let {
                it.event = event
                Logger.log("LinkDispatcher.dispatch():event = $event, type = $type, msg = $it")
                return it
            }
        }
        return null
    }

    fun post(msg: LinkMessage) {
        Logger.log("LinkDispatcher.post():msg = $msg")
        // Stored before emitting and keyed by the concrete runtime class, so only an observe call
        // with that exact class replays it.
        if (sticky) {
            map[msg.javaClass] = msg
        }
        if (bus.hasObservers()) {
            bus.onNext(msg)
        }
        checkGlobalMessage(msg)
    }

    private fun checkGlobalMessage(message: LinkMessage) {
        // Toasts appear only while something observes the bus, so posts with no subscriber show
        // nothing.
        if (!bus.hasObservers()) return
        when (message) {
            is LinkToastMessage -> {
                val content = message.content
                if (!content.isBlank()) {
                    // Launched on the main dispatcher because post may be called from any thread.
                    MainScope().launch {
                        ToastUtil.show(AppContext.get(), content, 3500)
                    }
                }
            }
        }
    }

    fun <T : LinkMessage> observe(clazz: Class<T>): Observable<T> {
        var observable = bus.ofType(clazz)
        // Whether to replay is decided when observe is called, but the stored value is read at
        // subscribe time, so the replayed message is the latest one posted by then.
        if (sticky && map.containsKey(clazz)) {
            observable = observable.mergeWith(Observable.create(object : Observable.OnSubscribe<T> {
                override fun call(subscriber: Subscriber<in T>) {
                    subscriber.onNext(clazz.cast(map[clazz]))
                }
            }))
        }
        return observable
    }

    fun observe(vararg clazz: Class<out LinkMessage>): Observable<out LinkMessage> {
        return if (clazz.isEmpty()) Observable.empty() else {
            // Several classes are merged into one stream, buffered against backpressure; an empty
            // argument list gives a stream that completes at once.
            if (clazz.size == 1) observe(clazz[0])
            else Observable.merge(clazz.map { clz -> observe(clz) }).onBackpressureBuffer()
        }
    }

    companion object {
        /**
         * The shared instance is sticky, so late observers receive the last message of their
         * class.
         */
        val one: LinkDispatcher by lazy {
            LinkDispatcher(true)
        }

        fun getInstance() = one
    }
}

/*
 * Wraps SendEx so that outgoing messages wait until history sync has finished. subscribe registers
 * the current user for the callback's live and slot, then starts the sync. A successful sync
 * flushes the queued messages, and later messages go out at once. sendWith builds each message
 * with a logging callback and, under a shared lock, either sends it or queues it according to the
 * ready flag. unsubscribe ends the subscription and calls release.
 */
package com.galleza.lovemeet.link.model

import com.inke.conn.core.HistorySync
import com.inke.conn.core.uint.UInt16
import com.inke.conn.core.user.ConnUser
import com.inke.conn.extend.send.Callback
import com.inke.conn.extend.send.Msg
import com.inke.conn.extend.send.SendEx
import com.inke.conn.subscription.SubscriptionManager
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.conn.MessageCmd
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.http.DefaultSubscriber
import org.json.JSONObject
import rx.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

class PortSender(val callback: ISenderCallback? = null) : SendEx() {

    private val socketCallback: Callback by lazy {
        LoggingSocketCallback()
    }

    fun unsubscribe() {
        SubscriptionManager.unsubscribe()
        release()
    }

    fun subscribe() {
        Logger.log("PortSender.subscribe():${callback?.live ?: ""}, ${callback?.slot ?: -1}")
        // With no callback, an empty live string and slot -1 are passed.
        SubscriptionManager.subscribe(ConnUser.from(UserManager.ins().uid), callback?.live ?: "", callback?.slot ?: -1)
        syncHistoryWith(0)
    }

    //最多尝试3次，失败后延迟200毫秒重试
    private fun syncHistoryWith(i: Int) {
        Logger.log("PortSender.syncHistory():$i")
        // Attempts run with i = 0, 1 and 2, and a failure at 2 schedules 3, which stops here, so
        // sync is tried at most three times and ready then stays false.
        if (i >= 3) {
            return
        }
        SubscriptionManager.history().sync(object : HistorySync.Callback {
            override fun onSuccess() {
                Logger.log("PortSender.syncHistory():success ${ready.get()}, ${pending.size}")
                // Setting ready and flushing under the lock stops sendWith from queuing a message
                // after the flush or sending one ahead of queued ones.
                lock.lock()
                ready.set(true)
                pending.forEach {
                    send(it)
                }
                pending.clear()
                lock.unlock()
            }

            override fun onFail(code: Int, e: Throwable?) {
                Logger.log("PortSender.syncHistory():code = $code, cause = ${e?.message}")
                // The retry runs after a 200 ms delay on an Rx timer rather than inside this
                // callback.
                Observable.just(i + 1).delay(200, TimeUnit.MILLISECONDS).doOnNext {
                    syncHistoryWith(it)
                }.subscribe(DefaultSubscriber("PortSender syncHistory error."))
            }
        })
    }

    private val ready = AtomicBoolean(false)
    private val lock = ReentrantLock()
    private val pending = mutableListOf<Msg>()

    /**
     * Builds {"b":{"ev":event},"version":version}.
     */
    fun pack(event: String, version: Long) = JSONObject().apply {
        put("b", JSONObject().apply {
            put("ev", event)
        })
        put("version", version)
    }

    //历史同步完成前先缓存消息
    fun sendWith(cmd: UInt16 = MessageCmd.COMMON,
                 data: JSONObject) {
        Logger.log("PortSender.sendWith():${ready.get()}, cmd = $cmd, data = $data")
        val message = Msg.newBuilder(cmd, data).run {
            setCallback(socketCallback)
            build()
        }
        lock.lock()
        if (ready.get()) {
            send(message)
        } else {
            pending.add(message)
        }
        lock.unlock()
    }

    private class LoggingSocketCallback : Callback {
        override fun onSocketSuccess(json: JSONObject?) {
            Logger.log("PortSender.onSocketSuccess():$json")
        }

        override fun onSocketFail(code: Int, e: Throwable?) {
            Logger.log("PortSender.onSocketFail():code = $code, cause = ${e?.message}")
        }
    }
}

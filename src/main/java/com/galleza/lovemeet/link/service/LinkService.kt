/*
 * Runs a bound service that takes numbered commands through a Messenger and uses them to drive a
 * microphone mixer, a playback drawer and a foreground notification. A client binds through the
 * companion's bindService, gets the server binder from onBind, and registers its own Messenger by
 * sending MSG_BIND with replyTo set. All commands run one at a time on one HandlerThread. Each
 * handled request is answered on its replyTo with the same what. The LinkPowerCallback methods
 * send 4097, 4098 and 4099 back to the registered client. The running flag, client and
 * heartBeatVersion are shared between these paths, and onCreate and onDestroy each queue a reset
 * (command 5) around the service's life.
 */
package com.galleza.lovemeet.link.service

import android.annotation.TargetApi
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import androidx.core.app.NotificationCompat
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.logger.Logger
import app.report.getNotificationBuilder
import app.link.holder.LinkPowerCallback
import com.galleza.lovemeet.R
import com.galleza.lovemeet.RouterComponent
import com.tencent.bugly.crashreport.CrashReport
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 *  Service实现当APP被切到后台后，
 *  仍然能显示通知栏的连麦状态信息；
 */
/**
 * IPC:
 * 1、对端通过Messenger向我发送命令；
 * 2、我通过对端的Messenger回调对端；
 */
class LinkService : Service(), Handler.Callback,
        LinkPowerCallback {

    /**
     * One flag for the whole process, set by bindService and cleared by unbindService; mixer and
     * drawer commands return early while it is false.
     */
    companion object {
        private val running = AtomicBoolean(false)

        /**
         * The flag is set before binding so that commands sent as soon as the connection comes up
         * are accepted. The service is both started and bound, so it stays started after an unbind
         * until stopService.
         */
        fun bindService(conn: ServiceConnection, context: Context = GlobalContext.getAppContext()) {
            running.set(true)
            val linkIntent = Intent(context, LinkService::class.java)
            context.startService(linkIntent)
            context.bindService(linkIntent, conn, Context.BIND_IMPORTANT)
        }

        /**
         * The flag is cleared first, so mixer and drawer commands still queued on the handler
         * return without acting. onServiceDisconnected is called by hand because Android does not
         * call it for a normal unbind.
         */
        fun unbindService(conn: ServiceConnection, context: Context = GlobalContext.getAppContext()) {
            running.set(false)
            val linkIntent = Intent(context, LinkService::class.java)
            context.unbindService(conn)
            context.stopService(linkIntent)
            conn.onServiceDisconnected(linkIntent.component)
        }
    }

    // 使用Messenger
    private val thread: HandlerThread by lazy { HandlerThread("LinkService").apply { start() } }
    /**
     * The handler's callback is this service, so handleMessage runs on the worker thread and
     * commands never overlap.
     */
    private val handler: Handler by lazy { Handler(thread.looper, this) }
    private val server: Messenger by lazy { Messenger(handler) }// Server
    /**
     * Set only by MSG_BIND and cleared by MSG_UNBIND; while it is null the callback messages are
     * not sent.
     */
    private var client: Messenger? = null // Client

    private val mixer: LinkMixer by lazy { LinkMixer(this) } // 麦克风音频合成器
    private val drawer: LinkDrawer by lazy { LinkDrawer(this) } // 音频播放（包括设置音量）

    /**
     * Supplies arg1 for each heartbeat from onReset and goes back to 0 on every reset command.
     */
    private val heartBeatVersion = AtomicInteger(0)

    // 以前台服务的方式在通知栏显示连麦状态
    @TargetApi(Build.VERSION_CODES.O)
    fun startForegroundNow() {
        Logger.log("LinkService.startForegroundNow()")
        var notificationText = "您正在连麦中"
        val nicknames = drawer.getContent()
        // If the drawer's content is blank, the generic text above is kept.
        if (nicknames.isNotBlank()) {
            notificationText = "您正在与${nicknames}连麦中"
        }
        val notificationBuilder = getNotificationBuilder()
        notificationBuilder.setContentTitle("陌亲提醒您:")
        notificationBuilder.setContentText(notificationText)
        notificationBuilder.setContentIntent(createPendingIntent())
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        notificationBuilder.setOngoing(true)
        // A later call with the same id replaces the notification that is already shown.
        startForeground(7377812, notificationBuilder.build())
    }

    /**
     * The reply's arg1 is 0 for any known code, or -1 with a text in obj for an unknown one. A
     * mixer or drawer command that returns early because running is false sends no reply. A
     * request without replyTo is handled but gets no answer. Every path returns true.
     */
    override fun handleMessage(request: Message?): Boolean {
        request?.let {
            val reply = Message.obtain()
            reply.what = request.what// 返回的命令码
            reply.arg1 = 0// ok
            when (request.what) {
            // 内部命令
            LinkDelegate.MSG_BIND -> {
                // Callbacks (4097 to 4099) go to this Messenger. Until MSG_BIND arrives, or after
                // MSG_UNBIND, they are silently dropped.
                client = request.replyTo
            }
            LinkDelegate.MSG_UNBIND -> {
                client = null
            }
            // 通知栏服务
            4 -> {
                startForegroundNow()
            }
            3 -> {
                stopForegroundNow()
            }
            // 重置所有状态
            5 -> {
                // Clears every queued command, and the next heartbeat carries version 0 again. A new
                // service's reset (arg1 1) has nothing queued before it, so it keeps what clients sent.
                if (request.arg1 != 1) handler.removeCallbacksAndMessages(null)
                heartBeatVersion.set(0)
                mixer.stop()
                drawer.clear()
            }
            // 麦克风 音频 传输器
            LinkDelegate.MSG_MIXER_START -> {
                if (!running.get()) {
                    return true
                }
                try {
                    // arg1 gives the high 32 bits and arg2 the low 32. The mask stops a negative
                    // arg2 from sign-extending over the high half. For example, arg1 1 and arg2 -1
                    // give 4294967296 or 4294967295, which is 8589934591.
                    val sid = request.arg1.toLong().shl(32) or request.arg2.toLong().and(0xFFFFFFFF)
                    // If obj is not a Link, the cast throws. The catch reports this and the reply
                    // still goes out with arg1 0.
                    val link = request.obj as Link
                    // 开始合成麦克指令
                    mixer.start(sid, link)
                } catch (e: Exception) {
                    CrashReport.postCatchedException(Exception("start send error", e))
                }
            }
            LinkDelegate.MSG_MIXER_MUTE -> {
                // 静音
                if (!running.get()) {
                    return true
                }
                // arg1 1 mutes, and any other value turns mute off. Code 259 below reads arg1 the
                // same way for the speaker.
                mixer.mute(request.arg1 == 1)
            }
            259 -> {
                // 扬声器/耳机
                if (!running.get()) {
                    return true
                }
                mixer.speaker(request.arg1 == 1)
            }
            // 音视频 播放器
            LinkDelegate.MSG_DRAWER_ADD -> {
                if (!running.get()) {
                    return true
                }
                // Same packing of arg1 and arg2 into a 64-bit id as for MSG_MIXER_START.
                val sid = request.arg1.toLong().shl(32) or request.arg2.toLong().and(0xFFFFFFFF)
                try {
                    val link = request.obj as Link
                    drawer.add(sid, link)
                } catch (e: Exception) {
                    CrashReport.postCatchedException(Exception("start draw error", e))
                }
            }
            LinkDelegate.MSG_DRAWER_REMOVE -> {
                if (!running.get()) {
                    return true
                }
                val link = request.obj as Link
                drawer.remove(link)
            }
            515 -> {
                if (!running.get()) {
                    return true
                }
                // arg1 is given in hundredths, so 75 becomes 0.75f.
                drawer.volume(request.arg1 / 100.0f)
            }
            else -> {
                reply.arg1 = -1
                reply.obj = "unsupported cmd ${request.what} here, request = $request"
            }
        }
            request.replyTo?.send(reply)
        }
        return true
    }

    // 移除前台服务及通知栏的连麦状态
    @TargetApi(Build.VERSION_CODES.O)
    fun stopForegroundNow() {
        Logger.log("LinkService.stopForegroundNow()")
        // Passing true also removes the notification that startForegroundNow posted.
        stopForeground(true)
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger.log("LinkService.onBind():" + intent)
        return server.binder
    }

    override fun onCreate() {
        Logger.log("LinkService.onCreate()")
        // The first use of handler starts the worker thread. The reset then runs there, like every
        // other command, and keeps the commands (the first client's bind) sent after it.
        handler.sendMessage(handler.obtainMessage(5, 1, 0))
        super.onCreate()
    }

    override fun onDestroy() {
        Logger.log("LinkService.onDestroy()")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForegroundNow()
        }

        // Pending commands are dropped before the final reset is queued. quitSafely still runs
        // messages already in the queue, so the reset is carried out before the looper stops.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessage(5)
        thread.quitSafely()

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("LinkService.onStartCommand():" + intent + ", " + flags + ", " + startId)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger.log("LinkService.onUnbind():" + intent)
        // Commands still queued when the last client unbinds are thrown away.
        handler.removeCallbacksAndMessages(null)
        return super.onUnbind(intent)
    }

    override fun onPowerChange(sid: Int?) {
        Logger.log("LinkService.onGetLinkSid():" + sid)
        // A null sid is ignored, and any other sid is passed on to the drawer.
        sid?.let { drawer.sid(it) }
    }

    // 点击通知栏时将应用带回前台
    fun createPendingIntent(): PendingIntent {
        // Because the request code is always 0 and FLAG_UPDATE_CURRENT is set, every call returns
        // the same PendingIntent with its intent updated.
        val pendingIntent = PendingIntent.getActivity(
            this@LinkService,
            0,
            RouterComponent.createIntent("soulmatch://app?pname=bringToFront"),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        return pendingIntent
    }

    /**
     * send throws RemoteException when the client's Messenger is no longer reachable, and this
     * method passes it on to the caller.
     */
    @Throws(RemoteException::class)
    override fun onVoicePower(link: Link?, power: Int) {
        // A null link or a null client means nothing is sent. Otherwise arg1 carries the power and
        // obj the link.
        link?.let {
            val ackMessage = Message.obtain()
            ackMessage.what = 4099
            ackMessage.arg1 = power
            ackMessage.obj = link
            client?.send(ackMessage)
        }
    }

    override fun onReset() {
        // 发送心跳信号给客户端
        val ackMessage = Message.obtain()
        ackMessage.what = 4097
        // The first heartbeat after a reset carries 0, and later ones carry 1, 2 and so on.
        ackMessage.arg1 = heartBeatVersion.getAndIncrement()
        client?.send(ackMessage)
    }

    override fun onLinkChange(link: Link?, type: Int) {
        link?.let {
            val ackMessage = Message.obtain()
            ackMessage.what = 4098
            // 4098 tells the client that this link changed, and arg1 carries the change type
            // unchanged.
            ackMessage.arg1 = type
            ackMessage.obj = link
            client?.send(ackMessage)
        }
    }
}

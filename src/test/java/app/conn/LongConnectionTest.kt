/*
 * Checks pushes over the long connection under Robolectric. The first test signs in one user,
 * brings them online, has a second account follow them over plain HTTP, and waits for the new-fan
 * count to reach 1. The second test opens a sender and receiver for room 9001. It expects the
 * room's earlier message to arrive through history sync, its own packed message to reach the
 * server, and a later broadcast to come back.
 */
package app.conn

import app.hosts.awaitMain
import app.user.data.SocialRepository
import backend.AccountApi
import backend.BackendServer
import backend.ConnApi
import com.galleza.lovemeet.link.model.IReceiverCallback
import com.galleza.lovemeet.link.model.ISenderCallback
import com.galleza.lovemeet.link.model.PortReceiver
import com.galleza.lovemeet.link.model.PortSender
import com.galleza.lovemeet.signInReturning
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LongConnectionTest {

    @Test
    fun anotherUsersFollowIsPushedToTheSignedInUsersNewFansCount() {
        val me = signInReturning("8613800000301")
        val fan = AccountApi.signIn("8613800000302")
        awaitMain { ConnApi.online(me.uid) }
        // The request carries the fan's uid and session, with the signed-in user as the target.
        val follow = BackendServer.start().baseUrl() + "api/user/relation/follow?uid=${fan.uid}&sid=${fan.session}&id=${me.uid}"
        OkHttpClient().newCall(Request.Builder().url(follow).build()).execute().close()
        awaitMain { SocialRepository.friendNewNum.value == 1 }
    }

    @Test
    fun aRoomMessageWaitsForTheHistorySyncThenGoesOutAndTheRoomsBroadcastComesBack() {
        val me = signInReturning("8613800000303")
        awaitMain { ConnApi.online(me.uid) }
        // This is broadcast before anything subscribes, so it can reach got only through the
        // history sync.
        ConnApi.broadcast("9001", ConnApi.message("room.say", JsonObject().apply { addProperty("text", "earlier") }))
        val got = CopyOnWriteArrayList<String>()
        // One object is both the sender and the receiver callback, naming the room as 9001 and
        // slot 1; each arrival is recorded as "live event type text".
        val room = object : ISenderCallback, IReceiverCallback {
            override fun getLive() = "9001"
            override fun getSlot() = 1
            override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
                got += "$live $event $type ${message.optString("text")}"
            }
        }
        val receiver = PortReceiver(room).apply { subscribe() }
        val sender = PortSender(room)
        sender.subscribe()
        // the history sync brings what the room said before
        awaitMain { "9001 s.m room.say earlier" in got }
        sender.sendWith(data = sender.pack("c.test.say", 0))
        // Passes only once the server has logged the event "c.test.say" from this user.
        awaitMain { ConnApi.received.any { it.uid == me.uid && it.event() == "c.test.say" } }

        ConnApi.broadcast("9001", ConnApi.message("room.say", JsonObject().apply { addProperty("text", "hi") }))
        awaitMain { "9001 s.m room.say hi" in got }
        // Releases the receiver and unsubscribes the sender so the room subscription ends.
        receiver.release()
        sender.unsubscribe()
    }
}

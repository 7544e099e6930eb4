/*
 * Tests the own album on the profile: adding photos through the picker, deleting one in the photo
 * viewer, and reordering by drag. The album list holds one more child than there are photos, and
 * on an empty album child 0 starts the picker. deleteInViewer opens a row in
 * UserPhotoContentActivity, checks its index label and confirms the deletion. Photos are seeded
 * through UserApi.addPhoto, and the stored order is read back with UserApi.albumUrls.
 */
package com.galleza.lovemeet.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.UserApi
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.UserPhotoContentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UserAlbumTest {

    /**
     * Opens the album row at [position] in the viewer, which numbers it [label], and deletes the
     * photo there, confirming the ask.
     */
    private fun deleteInViewer(screen: UserInfoActivity, position: Int, label: String): UserPhotoContentActivity {
        // Takes the laid-out child at position, so position counts list children.
        screen.findViewById<RecyclerView>(R.id.albumRecyclerView)!!.getChildAt(position).performClick()
        awaitMain { shadowOf(screen).peekNextStartedActivity() != null }
        val viewer = Robolectric.buildActivity(UserPhotoContentActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The label reads index/total, for example 2/2 for the second of two photos.
        awaitMain { viewer.findViewById<TextView>(R.id.tv_photo_index)?.text == label }
        viewer.findViewById<View>(R.id.image_delete)!!.performClick()
        awaitMain { ShadowDialog.getLatestDialog() is IkAlertDialog }
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The viewer is returned still open so the caller can wait for its label after the delete.
        return viewer
    }

    @Test
    fun theOwnAlbumAddsTwoPhotosAndTheViewerDeletesOne() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserManager.ins().login(5301, "s-5301")
        UserApi.putUser(5301, "me", 1, "1995-01-01")
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("user_id", 5301)
        ).setup()
        val screen = controller.get()
        awaitMain { screen.findViewById<TextView>(R.id.userInfoNick)?.text == "me" }
        screen.findViewById<View>(R.id.userInfoAlbum)!!.performClick()
        // With no photos the album shows one child, which starts the picker when tapped.
        awaitMain { screen.findViewById<RecyclerView>(R.id.albumRecyclerView)?.childCount == 1 }

        screen.findViewById<RecyclerView>(R.id.albumRecyclerView)!!.getChildAt(0).performClick()
        awaitMain { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(screen).nextStartedActivityForResult
        // The picker is recorded both as a start for result and as a plain start; draining the
        // plain one keeps later peeks, such as the viewer's, from seeing it.
        shadowOf(screen).nextStartedActivity
        // The first byte is 1 or 2, so the two files differ.
        val photos = (1..2).map { File(app.cacheDir, "album$it.png").apply { writeBytes(byteArrayOf(it.toByte(), 2, 3)) } }
        // Both URIs come back as ClipData, the form a multi-select pick returns; the intent's data
        // is left unset.
        val clip = android.content.ClipData.newRawUri("", Uri.fromFile(photos[0])).apply { addItem(android.content.ClipData.Item(Uri.fromFile(photos[1]))) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        val list = { screen.findViewById<RecyclerView>(R.id.albumRecyclerView)!! }
        // Two photos plus the extra child make three.
        awaitMain { list().childCount == 3 }

        // Moves Robolectric's clock 600 ms forward before the next tap.
        SystemClock.sleep(600)
        val viewer = deleteInViewer(screen, 1, "2/2")
        // Deleting the second of two leaves one, so the viewer relabels to 1/1.
        awaitMain { viewer.findViewById<TextView>(R.id.tv_photo_index)?.text == "1/1" }

        // back from the viewer, the album shows the photo that is left
        controller.pause().resume()
        // One photo plus the extra child make two.
        awaitMain { list().childCount == 2 }
    }

    /** Signs in as [uid] with two stored photos and opens the own album on the profile. */
    private fun openAlbumOfTwo(uid: Int): UserInfoActivity {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserManager.ins().login(uid, "s-$uid")
        UserApi.putUser(uid, "me", 1, "1995-01-01")
        UserApi.addPhoto(uid, "http://photos.test/a.png")
        // Stored in the order a then b; the drag test expects that order reversed.
        UserApi.addPhoto(uid, "http://photos.test/b.png")
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(
            UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("user_id", uid)
        ).setup().get()
        awaitMain { screen.findViewById<TextView>(R.id.userInfoNick)?.text == "me" }
        screen.findViewById<View>(R.id.userInfoAlbum)!!.performClick()
        return screen
    }

    @Test
    fun deletingTheFirstOfTwoPhotosInTheViewerNumbersTheOneLeftAsFirst() {
        val screen = openAlbumOfTwo(5304)
        // Two stored photos plus the extra child make three.
        awaitMain { screen.findViewById<RecyclerView>(R.id.albumRecyclerView)?.childCount == 3 }

        SystemClock.sleep(600)
        // The first of two is labelled 1/2; after deleting it the remaining photo becomes the
        // first, 1/1.
        val viewer = deleteInViewer(screen, 0, "1/2")
        awaitMain { viewer.findViewById<TextView>(R.id.tv_photo_index)?.text == "1/1" }
    }

    @Test
    fun aLongPressDragsTheFirstPhotoAfterTheSecondAndTheNewOrderIsStored() {
        val screen = openAlbumOfTwo(5302)
        val list = { screen.findViewById<RecyclerView>(R.id.albumRecyclerView)!! }
        // isLayoutRequested being false means layout has finished, so child positions are final
        // before coordinates are taken.
        awaitMain { screen.findViewById<RecyclerView>(R.id.albumRecyclerView)?.let { it.childCount == 3 && !it.isLayoutRequested } == true }

        val first = list().getChildAt(0)
        // The touch starts at the first photo's centre; its width sizes the move steps.
        val x = first.left + first.width / 2f
        val y = first.top + first.height / 2f
        val width = first.width
        fun touch(action: Int, x: Float) =
            list().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, x)
        // The DOWN event comes first so the long click finds the list in a touch gesture when the
        // drag starts.
        first.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // past the second photo's right edge, where the drag swaps the two
        for (step in 1..4) {
            // Four steps of 0.3 widths end 1.2 widths right of the start, step 4 being x + 1.2 ×
            // width, each followed by 20 ms of main-looper time.
            touch(MotionEvent.ACTION_MOVE, x + width * 0.3f * step)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // UP is sent where the last move ended, 1.2 widths right.
        touch(MotionEvent.ACTION_UP, x + width * 1.2f)
        // A second of looper time lets the drop settle and the new order be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The new order is checked on the backend: b now comes before a.
        awaitMain { UserApi.albumUrls(5302) == listOf("http://photos.test/b.png", "http://photos.test/a.png") }
    }
}

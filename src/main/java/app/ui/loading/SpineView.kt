/*
 * Hosts Spine animations in a Cocos2dx view. runAnim resumes rendering and posts event 1 with the
 * path and entities, and clearAnim posts event 3 through ClearAnimTask; both run on the GL thread.
 * When native code reports that an animation has finished, the view pauses and passes the path to
 * completeListener.
 */
package app.ui.loading

import android.content.Context
import android.widget.FrameLayout
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.logger.Logger
import org.cocos2dx.lib.Cocos2dxView
import org.cocos2dx.lib.SpineEventManager
import org.cocos2dx.lib.SpineHeadEntity

class SpineView(context: Context, viewGroup: FrameLayout, contentHeight: Int) : Cocos2dxView(context, viewGroup, contentHeight) {

    var completeListener: ((String) -> Unit)? = null

    override fun animComplete(filepathName: String) {
        Logger.log(makeLogMsg("animComplete():$filepathName"))
        // Rendering stays paused until the next runAnim resumes it.
        pause()
        completeListener?.invoke(filepathName)
    }

    fun exitView() {
        Logger.log(makeLogMsg("exitView()"))
        doExitView()
    }

    override fun log(logString: String) {
        // c++调用以打印日志
        Logger.log("cocoslog from C++  %s", logString)
    }

    fun runAnim(pathName: String, entities: List<SpineHeadEntity>?) {
        Logger.log(makeLogMsg("runAnim():$pathName"))
        // Resume and post run together in one GL-thread task.
        runOnGLThread {
            resume()
            SpineEventManager.ins().postEvent(1, pathName, entities)
        }
    }

    fun clearAnim() {
        Logger.log(makeLogMsg("clearAnim()"))
        runOnGLThread(ClearAnimTask)
    }
}

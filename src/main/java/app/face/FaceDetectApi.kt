package app.face

import app.storage.StoragePaths
import com.cynorex.network.BaseModel
import com.galleza.lovemeet.util.detectFaceByGoogleAPI
import com.quavatro.ingkee.network.download.DownloadWorker
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import rx.Observable
import java.io.File

/** Face detection of an image that is not on the device yet: it is downloaded first. */
object FaceDetectApi {

    /**
     * Downloads [url] into the image folder as [fileName] and looks for a face in it; data is 1
     * when one was found, 0 when none, null when the download failed.
     */
    fun detect(url: String, fileName: String, which: Int, resize: Int): Observable<BaseModel<Int>> =
        DownloadWorker.download(ReqDonwloadParam(url).apply {
            this.fileName = fileName
            folder = StoragePaths.getNewImageDir()
        }).map { result ->
            BaseModel<Int>().apply {
                if (result.isSuccess()) {
                    val path = File(StoragePaths.getNewImageDir(), fileName).absolutePath
                    data = if (detectFaceByGoogleAPI(path, which, resize != 0)) 1 else 0
                }
            }
        }
}

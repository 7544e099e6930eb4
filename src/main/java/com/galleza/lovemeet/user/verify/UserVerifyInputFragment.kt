/*
 * Shows the user's current portrait beside a verification photo and checks each for a face. It
 * then uploads any local image files and submits both images for verification. State is shared
 * through the host activity's UserVerifyModel: `portrait` and `verify` hold the two image
 * locations, and `stage` is written to move the flow on (1 when going back, the camera stage, or 3
 * after success). `isProcessing` stops a second submission from starting while one is in flight.
 * The two failure labels and the `error` text are driven only through onFailView and clearCode.
 */
package com.galleza.lovemeet.user.verify

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.bean.UserVerifyParam
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.detectFaceByGoogleAPI
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.reqSupervisorScope
import com.galleza.lovemeet.view.TimelineTitleBar
import com.galleza.lovemeet.voice.widget.UploadProgressDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.network.http.DefaultSubscriber
import app.api.v1.UserVerifyApi
import app.common.util.StorageUtils
import app.common.util.attachOwner
import app.emulator.SecretUtil
import app.face.FaceDetectApi
import com.quavatro.ingkee.logger.Logger
import app.storage.StoragePaths
import app.core.common.account.user.UserManager
import app.viewmodel.ViewModelHelper
import app.base.ui.view.click.util.ClickDebouncer
import app.widget.span.FrescoImageSpan
import lib.common.core.ui.widget.toast.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.android.schedulers.AndroidSchedulers
import java.io.File

class UserVerifyInputFragment : BaseFragment() {

    /**
     * Fetched once, on first access, from the repository for the signed-in user id; it can be
     * null, and every use goes through a safe call.
     */
    val user: UserModelEntity? by lazy {
        UserModelRepositoryGlue.get(UserManager.ins().userId).getUser()
    }

    /**
     * Assigned in onViewCreated, so onBackPressed checks isInitialized before using it.
     */
    lateinit var model: UserVerifyModel

    /**
     * Set when a submission starts and cleared on every result path of postUploadResult, including
     * its error callbacks.
     */
    private var isProcessing = false

    /**
     * Last code passed to onFailView; clearCode reads it to keep the combined 4003 message from
     * being replaced.
     */
    private var preCode = 0

    /**
     * Returns true to consume the back press and posts stage 1 to the model instead.
     */
    override fun onBackPressed(): Boolean {
        if (::model.isInitialized) {
            model.stage.postValue(1)
        }
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_verify_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return
        // The activity, not the fragment, is passed as the owner, so portrait, verify and stage
        // are reached through the activity.
        model = ViewModelHelper.of(activity)[UserVerifyModel::class.java]

        requireView().findViewById<TimelineTitleBar>(R.id.titleBar).run {
            setLeftClick {
                if (ClickDebouncer.isFastClick(it)) {
                    return@setLeftClick
                }
                model.stage.postValue(1)
            }
        }
        // Seeds the portrait from the stored user only when the model has none yet, so a value
        // already in the model is kept.
        if (model.portrait.value == null) model.portrait.value = user?.portrait
        model.portrait.observe(viewLifecycleOwner) {
            it ?: return@observe
            if (it.startsWith("/")) {
                requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitLeft).setImageURI("file://$it")
            } else {
                requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitLeft).setImageURI(it)
            }
        }
        requireView().findViewById<TextView>(R.id.clickLeft).setOnClickListener {
            UserVerifyAvatar().show(parentFragmentManager, "user_verify_avatar")
        }
        model.verify.observe(viewLifecycleOwner) {
            it ?: return@observe
            if (it.startsWith("/")) {
                requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitRight).setImageURI("file://$it")
            } else {
                requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitRight).setImageURI(it)
            }
        }
        requireView().findViewById<TextView>(R.id.clickRight).setOnClickListener {
            model.stage.postValue(UserVerifyStage.Camera)
        }
        requireView().findViewById<TextView>(R.id.verify).setOnClickListener {
            uploadImagesAsync()
        }
        requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitLeft).apply {
            // Gender 1 picks the girl placeholder; any other value, or a null user, picks the boy
            // placeholder.
            hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setPlaceholderImage(if (user?.gender == 1) R.mipmap.user_ico_photo_girl else R.mipmap.user_ico_photo_boy)
                .setRoundingParams(RoundingParams.fromCornersRadius(5f.dpToPx))
                .setFadeDuration(0)
                .build()
        }
        requireView().findViewById<SafetySimpleDraweeView>(R.id.portraitRight).apply {
            hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setPlaceholderImage(if (user?.gender == 1) R.mipmap.user_ico_photo_girl else R.mipmap.user_ico_photo_boy)
                .setRoundingParams(RoundingParams.fromCornersRadius(5f.dpToPx))
                .setFadeDuration(0)
                .build()
        }

        user?.portrait?.let {
            if (it.isNotBlank()) {
                // The cache file name is the hashed portrait string plus "_verify" inside the
                // new-image directory, so a portrait checked before is found locally.
                val file = File(StoragePaths.getNewImageDir(), "${SecretUtil.hash(it)}_verify")
                // Detect locally when the portrait has already been downloaded
                if (StorageUtils.instance.isNonEmptyFile(file.absolutePath)) {
                    val absolutePath = file.absolutePath
                    // The warning is shown only if the portrait is still the one in the model, so
                    // a result for a portrait the user has already replaced does nothing.
                    if (!detectFaceByGoogleAPI(absolutePath, 0, false)) {
                        if (it == model.portrait.value) {
                            onFailView(4001, "当前头像未检测到人脸，请更换头像")
                        }
                    }
                } else {
                    // No usable local copy, so the portrait is checked remotely; only a data value
                    // of 0 shows the 4001 warning, and any other value leaves the view as it is.
                    FaceDetectApi.detect(it, file.name, 0, 0).observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { res ->
                            when (res.data) {
                                0 -> if (it == model.portrait.value) {
                                    onFailView(4001, "当前头像未检测到人脸，请更换头像")
                                }
                            }
                        }.subscribe(DefaultSubscriber("detect portrait error.$it"))
                }
            }
        }
        // A verify photo already in the model is checked locally; a blank one is skipped, and a
        // null one opens the camera by clicking the right button.
        model.verify.value?.let {
            if (it.isNotBlank() && !detectFaceByGoogleAPI(it, 1)) {
                onFailView(4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄")
            }
        } ?: run {
            requireView().findViewById<TextView>(R.id.clickRight).performClick()
        }
    }

    /**
     * Checks that both images exist and no submission is running. It uploads the entries that are
     * existing local files and hands both final locations, in portrait-then-verify order, to
     * postUploadResult.
     */
    private fun uploadImagesAsync() {

        val portraitUrl = model.portrait.value
        if (portraitUrl.isNullOrBlank()) {
            ToastUtil.show("请更换用户头像")
            return
        }
        val verifyUrl = model.verify.value

        if (verifyUrl.isNullOrBlank()) {
            ToastUtil.show("")
            return
        }

        if (isProcessing) {
            ToastUtil.show("正在上传认证照片，请稍后")
            return
        }

        // Set before any upload starts, so further taps show the wait toast until a result path
        // clears it.
        isProcessing = true

        // http URLs need no upload and non-empty local files do. A missing or empty file is left
        // out here but still reaches postUploadResult, which rejects it.
        listOf(portraitUrl, verifyUrl)
            .filter {
                when {
                    it.startsWith("http") -> {
                        false
                    }

                    StorageUtils.instance.isNonEmptyFile(it) -> {
                        true
                    }

                    else -> {
                        false
                    }
                }
            }
            .let { list ->
                if (list.isNotEmpty()) {
                    val progressDialog = UploadProgressDialog(requireActivity() as BaseActivity)
                    progressDialog.setState("正在上传认证照片")
                    progressDialog.show()
                    val progressLis = object : ObjectUploader.UploadProgressListener {
                        override fun onProgress(progress: Int) {
                            progressDialog.setProgress(progress)
                        }
                    }
                    GlobalScope.launch(Dispatchers.IO) {
                        val uploaded = list.associateWith { path -> ObjectUploader.upload(path, progressLis) }
                        withContext(Dispatchers.Main) {
                            progressDialog.dismiss()
                            // Runs on the main thread because it closes the dialog and touches
                            // views; entries that were not uploaded fall back to their original
                            // value.
                            postUploadResult(listOf(portraitUrl, verifyUrl).map { uploaded[it] ?: it })
                        }
                    }.attachOwner(this)
                } else {
                    // Nothing to upload, so the two original values go straight to the request
                    // step.
                    postUploadResult(listOf(portraitUrl, verifyUrl))
                }
            }
    }

    /**
     * Expects exactly two entries, portrait first and then verify photo; any other size shows a
     * toast and releases isProcessing.
     */
    private fun postUploadResult(urls: List<String>) {
        Logger.log(makeLogMsg("urls=$urls"))
        when (urls.size) {
            2 -> {
                // Finds the first entry that is neither an http URL nor a non-empty local file;
                // orEmpty turns "none found" into "", so a blank result means both entries are
                // usable.
                val illegal = urls.firstOrNull { path ->
                    if (path.startsWith("http")) {
                        false
                    } else {
                        !StorageUtils.instance.isNonEmptyFile(path)
                    }
                }.orEmpty()
                Logger.log(makeLogMsg("illegal=$illegal"))
                when {
                    illegal.isNotBlank() -> {
                        ToastUtil.show("")
                        isProcessing = false
                    }

                    else -> {
                        // The portrait becomes image and the verify photo becomes videoHead.
                        val param = UserVerifyParam(image = urls[0], videoHead = urls[1])
                        // Success, failure and errorHandler each reset isProcessing, so the verify
                        // button works again whatever the outcome.
                        reqSupervisorScope(UserVerifyApi::class.java, { api -> api.verify(param) }, { _ ->
                            ToastUtil.show("")
                            val glue = UserModelRepositoryGlue.get(UserManager.ins().userId)
                            val entity = glue.getUser()
                            // When the stored user's portrait differs from the submitted one, the
                            // repository's portrait is cleared.
                            if (entity?.portrait != urls[0]) {
                                glue.clearPortrait()
                            }
                            // Stage 3 follows a successful verification request.
                            model.stage.postValue(3)
                            isProcessing = false
                        }, { error ->
                            onFailView(error.code, error.message.let { str ->
                                if (str.isNullOrBlank()) "请确认当前头像与认证照片是您本人，否则将无法通过认证" else str
                            })
                            isProcessing = false
                        }, errorHandler = { _ ->
                            ToastUtil.show("")
                            isProcessing = false
                        })
                    }
                }
            }

            else -> {
                ToastUtil.show("")
                isProcessing = false
            }
        }
    }

    /**
     * Code 4001 shows the portrait label, 4002 the photo label, and 4003 both, while 0 hides both;
     * other codes leave the labels untouched. The error text is the plain message for 0, and for
     * any other code an icon span followed by two spaces and the message.
     */
    private fun onFailView(code: Int, msg: String?) {
        when (code) {
            4002 -> {
                requireView().findViewById<TextView>(R.id.fail4002).apply {
                    visibility = View.VISIBLE
                    text = ""
                }
            }

            4001 -> {
                requireView().findViewById<TextView>(R.id.fail4001).apply {
                    visibility = View.VISIBLE
                    text = ""
                }
            }

            4003 -> {
                requireView().findViewById<TextView>(R.id.fail4001).apply {
                    visibility = View.VISIBLE
                    text = ""
                }
                requireView().findViewById<TextView>(R.id.fail4002).apply {
                    visibility = View.VISIBLE
                    text = ""
                }
            }

            0 -> {
                requireView().findViewById<TextView>(R.id.fail4001).apply {
                    visibility = View.GONE
                    text = ""
                }
                requireView().findViewById<TextView>(R.id.fail4002).apply {
                    visibility = View.GONE
                    text = ""
                }
            }
        }
        if (code == 0) {
            requireView().findViewById<TextView>(R.id.error).apply {
                text = msg
            }
        } else {
            requireView().findViewById<TextView>(R.id.error).apply {
                text = SpannableStringBuilder().apply {
                    append("", FrescoImageSpan(requireContext(), R.drawable.ico_failstyle), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    append("  $msg")
                }
            }
        }
        // Saved for clearCode, which uses it to leave the 4003 text in place.
        preCode = code
    }

    /**
     * Hides the label for the given code. If neither label is still visible, it resets the error
     * text to the neutral hint with code 0. Otherwise, unless the last code was 4003, it re-shows
     * the message for the label still visible, checking 4001 first.
     */
    private fun clearCode(code: Int) {
        when (code) {
            4001 -> {
                requireView().findViewById<TextView>(R.id.fail4001).apply {
                    visibility = View.GONE
                    text = ""
                }
            }

            4002 -> {
                requireView().findViewById<TextView>(R.id.fail4002).apply {
                    visibility = View.GONE
                    text = ""
                }
            }
        }
        if (!isFailViewShown()) {
            onFailView(0, "请确认当前头像与认证照片是您本人，否则将无法通过认证")
        } else if (preCode != 4003) {
            when {
                requireView().findViewById<TextView>(R.id.fail4001).visibility == View.VISIBLE -> {
                    onFailView(4001, "当前头像未检测到人脸，请更换头像")
                }

                requireView().findViewById<TextView>(R.id.fail4002).visibility == View.VISIBLE -> {
                    onFailView(4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄")
                }
            }
        }
    }

    /**
     * True when either failure label is visible.
     */
    private fun isFailViewShown(): Boolean {
        return requireView().findViewById<TextView>(R.id.fail4001).visibility == View.VISIBLE || requireView().findViewById<TextView>(R.id.fail4002).visibility == View.VISIBLE
    }
}

/*
 * Collects a new user's profile (avatar, nickname, gender, birth date and an optional invite
 * code), submits it, and then routes onward. The current user's data from the repository glue
 * fills in the widgets. An avatar upload or nickname check sets a flag, and nextCheckEnable
 * re-enables Next only once both flags are clear. uploadInfo checks the fields in a fixed order,
 * sends the update, refreshes the user, and routes to the intent's URI or a fallback. The
 * companion object lets code holding only an activity reference reach the private steps, and the
 * help button runs a network diagnosis that has a built-in fallback config.
 */
package com.galleza.lovemeet

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.galleza.lovemeet.http.UserService
import app.common.util.BirthdayUtils
import app.date.BirthFormatter
import app.diagnose.NetworkDiagnoseRunner
import app.hosts.ApiUrlHelper
import com.quavatro.ingkee.serviceinfo.HostUpdateManager.HostUpdateParam
import com.quavatro.ingkee.network.http.HttpRequestManager
import app.common.lib.json.JsonUtils as GsonUtils
import support.view.input.keyboard.KeyboardUtil
import app.torberio.TorbeRioProcessor
import app.photo.ImagePicker
import app.report.LogDirectory
import app.rx.livedata.getUser
import lib.common.core.ui.widget.toast.ToastUtil
import app.core.common.account.user.UserManager
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.http.ApiUserUpdateInfoParam
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.networkretrofit.UploadType
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.view.BirthSelectDialog
import com.quavatro.ingkee.common.widget.datepicker.date.DatePicker
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.log.upload.manager.LogUploadManager
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import com.microquation.linkedme.android.LinkedME
import image.capture.ImageUriFactory
import java.util.Calendar

class CompleteInfoActivity : BaseActivity() {

    /**
     * Puts the optional URI into the intent's data. routeNext reads it later and uses
     * RouterComponent's fallback when it is null.
     */
    class ActivityLauncher(private val context: Context, private val uri: Uri?) {
        fun start() {
            val intent = Intent(context, CompleteInfoActivity::class.java)
            intent.data = uri
            context.startActivity(intent)
        }
    }

    /**
     * Stays blank until fetchDefaultAdultBirth succeeds; errors are ignored. While blank,
     * showBirthDialog passes null to the dialog instead of a parsed date.
     */
    private var adultBirth: String = ""
    //是否已经上传头像
    var avatarUploadSuccess = false
    /**
     * Filled from the user's portrait by the observer in initInfo. uploadInfo refuses to submit
     * while it is blank and reopens the avatar chooser instead.
     */
    var oldAvatarUrl: String = ""
    /**
     * Gates submission in uploadInfo. Only a gender of 0 or 1 from the server, or a tap on a
     * gender frame, sets it to true.
     */
    private var hasSelectedGender = false

    /**
     * Both flags must be false for nextCheckEnable to enable Next. Any code that sets one must
     * later clear it and call nextCheckEnable, or the button stays disabled.
     */
    var nickChecking = false
    var avatarChecking = false

    /**
     * Resolved once, when the activity is constructed, using the user id at that moment.
     */
    private val glue = UserModelRepositoryGlue.get(UserManager.ins().getUserId())

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    private fun initInfo() {
        findViewById<ImageView>(R.id.back).setOnClickListener(InitInfoLogoutClickListener(this))
        findViewById<ImageView>(R.id.completeInfoHelp).setOnClickListener(HelpClickListener())
        findViewById<ImageView>(R.id.completeInfoHelp).setOnLongClickListener(InitInfoLongClickListener(this))
        // Runs on each emission while the activity's lifecycle allows, so a later user update
        // overwrites edits already made in these widgets. A null wrapper is ignored.
        glue.getUser(this, Observer<UserModelWrapper?> {
            if (it != null) {
                val user = it.user
                findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).setImageURI(user.portrait)
                oldAvatarUrl = user.portrait
                findViewById<EditText>(R.id.completeInfoNick).setText(user.nick)
                if (!user.birth.isBlank()) {
                    findViewById<TextView>(R.id.completeInfoBirth).text = user.birth
                }
                // 0 selects female and 1 selects male, the same mapping uploadInfo uses when it
                // sends gender. Any other value clears both frames, so the user has to pick one.
                when (user.gender) {
                    0 -> {
                        findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = true
                        findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = false
                        hasSelectedGender = true
                    }
                    1 -> {
                        findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = true
                        findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = false
                        hasSelectedGender = true
                    }
                    else -> {
                        findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = false
                        findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = false
                        hasSelectedGender = false
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the keyboard hidden on entry, even though the nickname field could take focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_complete_info)

        initInfo()
        initWidget()

        // Runs in the background after the widgets are set up. If the user opens the birth dialog
        // before this returns, the dialog gets null instead of the adult birth.
        reqLifecycleOwner(
                UserService::class.java,
                { it.fetchDefaultAdultBirth() },
                { result -> adultBirth = result.data?.adultBirth ?: "" },
                onError = { }
        )
        initLogUpload()
    }

    /**
     * Only shows a toast. Because setIntent is not called, routeNext still uses the data of the
     * intent that first started this activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ToastUtil.show("请确认资料已经填写完毕")
    }

    override fun onResume() {
        super.onResume()
        LinkedME.getInstance().setImmediate(true)
    }

    /**
     * Releases the shake listener whenever the screen stops. onRestart starts it again, so
     * listening is active only while the activity is visible.
     */
    override fun onStop() {
        LogUploadManager.getInstance().release()
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        initLogUpload()
    }

    /**
     * Starts shake listening tagged with the current user id, using the log paths that
     * LogDirectory returns.
     */
    private fun initLogUpload() {
        LogUploadManager.getInstance().startShakeListening(this, "lovemeet", "${UserManager.ins().getUserId()}", LogDirectory.getLogPaths(), 2131231416)
    }

    /**
     * super is not called, so the system back key neither finishes this screen nor navigates away
     * from it.
     */
    override fun onBackPressed() {

    }

    private fun initWidget() {
        findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).setOnClickListener(InitWidgetPhotoClickListener(this))
        findViewById<FrameLayout>(R.id.completeInfoFemale).setOnClickListener(InitWidgetFemaleClickListener(this))
        findViewById<FrameLayout>(R.id.completeInfoMale).setOnClickListener(InitWidgetMaleClickListener(this))
        findViewById<TextView>(R.id.completeInfoBirth).setOnClickListener(InitWidgetBirthClickListener(this))
        findViewById<TextView>(R.id.completeInfoNext).setOnClickListener(InitWidgetNextClickListener(this))
        findViewById<EditText>(R.id.completeInfoNick).onFocusChangeListener = NickFocusListener(this)

        // A blank or null share id leaves the field alone, so the user can still type a code. A
        // non-blank one fills the field and locks it against editing and focus.
        TorbeRioProcessor.getShareIds().observe(this, Observer<String> { inviteCode ->
            if(inviteCode.isNullOrBlank()) return@Observer
            findViewById<EditText>(R.id.completeInfoInviteCode).setText(inviteCode)
            findViewById<EditText>(R.id.completeInfoInviteCode).isEnabled = false
            findViewById<EditText>(R.id.completeInfoInviteCode).isClickable = false
            findViewById<EditText>(R.id.completeInfoInviteCode).isFocusable = false
            findViewById<EditText>(R.id.completeInfoInviteCode).isFocusableInTouchMode = false
        })
    }

    fun callShowAvatarDialog() = showAvatarDialog()

    fun callStartNetworkDiagnose() = startNetworkDiagnose()

    fun setHasSelectedGender(selected: Boolean) {
        hasSelectedGender = selected
    }

    /**
     * Bridges to private members for code that only holds an activity instance.
     */
    companion object {
        fun setHasSelectedGender(activity: CompleteInfoActivity, selected: Boolean) = activity.setHasSelectedGender(selected)
        fun callNextCheckEnable(activity: CompleteInfoActivity) = activity.nextCheckEnable()
        fun callUploadInfo(activity: CompleteInfoActivity) = activity.uploadInfo()
        fun callShowBirthDialog(activity: CompleteInfoActivity) = activity.showBirthDialog()
    }

    /**
     * Only ever enables the button; disabling happens in uploadAvatar. For example, if a nickname
     * check finishes while an avatar upload is still running, avatarChecking is still true, so
     * Next stays disabled until the upload side clears it and calls this again.
     */
    private fun nextCheckEnable() {
        if(!nickChecking && !avatarChecking) {
            findViewById<TextView>(R.id.completeInfoNext).isEnabled = true
        }
    }

    private fun routeNext() {
        val route = intent.data ?: RouterComponent.fallbackUri(this@CompleteInfoActivity)
        RouterComponent.route(this@CompleteInfoActivity, route.toString(), true).observe(this@CompleteInfoActivity, Observer {
            // The activity finishes only when routing emits true; false or null leaves the user on
            // this screen.
            if(it == true) finish()
        })
    }

    private fun showAvatarDialog() {
        IkBottomSheetDialog.MenuTitleBuilder(this)
            .setItems(listOf("", ""), IkBottomSheetDialog.OnMenuItemClickListener { di, which ->
                when(which) {
                    // Menu index 0 opens the album picker and index 1 opens the camera. Only the
                    // first picked photo is used, and a blank path is skipped without uploading.
                    0 -> ImagePicker.pickPhotos(this@CompleteInfoActivity, true, 1f, 4, object : ImagePicker.PhotoPickListener {
                        override fun onPicked(lists: List<PhotoInfo>) {
                            if (lists.isNotEmpty()) {
                                val path = lists[0].path
                                if (!path.isNullOrBlank()) {
                                    uploadAvatar(path)
                                }
                            }
                        }
                    })
                    1 -> {
                        // The camera runs only when LinkAlertManager allows it and the camera,
                        // read-storage and write-storage permissions are all granted. Otherwise
                        // the else branch requests permissions with code 100.
                        if (LinkAlertManager.instance.canUseCamera()) {
                            if (ContextCompat.checkSelfPermission(this@CompleteInfoActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(this@CompleteInfoActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(this@CompleteInfoActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                val imageUri = ImageUriFactory.createImageUri()
                                ImagePicker.takePhoto(this@CompleteInfoActivity, imageUri, true, 1f, object : ImagePicker.PhotoPickListener {
                                    override fun onPicked(lists: List<PhotoInfo>) {
                                        if (lists.isNotEmpty()) {
                                            val path = lists[0].path
                                            if (!path.isNullOrBlank()) {
                                                uploadAvatar(path)
                                            }
                                        }
                                    }
                                })
                            } else {
                                ActivityCompat.requestPermissions(this@CompleteInfoActivity, arrayOf(), 100)
                            }
                        }
                    }
                }
                // Dismisses the sheet after any item, including a camera tap that was refused.
                di.dismiss()
            })
            .setNegativeButton(resources.getString(R.string.string_cancel), null)
            .create()
            .show()
    }

    private fun showBirthDialog() {
        // A blank adultBirth gives the dialog null; otherwise BirthdayUtils parses it first.
        BirthSelectDialog(this, if (adultBirth.isBlank()) null else BirthdayUtils.parseBirthday(adultBirth),
                DatePicker.OnDateSetListener { year, monthOfYear, dayOfMonth ->
                    val calendar: Calendar = Calendar.getInstance()
                    // The picker's month is taken as 1-based and Calendar's as 0-based. For
                    // example, (1995, 3, 15) sets MONTH to 2, and BirthFormatter then receives
                    // (1995, 2, 15). Calendar is lenient, so an out-of-range day rolls into the
                    // next month.
                    calendar.set(year, monthOfYear - 1, dayOfMonth)
                    findViewById<TextView>(R.id.completeInfoBirth).text = BirthFormatter.format(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                })
                .show()
    }

    private fun startNetworkDiagnose() {
        // Asks the app config endpoint on the default host for the entry stored under this key.
        val hostUpdate = HostUpdateParam()
        hostUpdate.key = "network_diagnose_config_android_sm"
        hostUpdate.requestUrl = ApiUrlHelper.getInstance().getDefaultAppHost() + "/api/appconfig/get_raw"
        val apiRequest = network.client.ApiResponse(HostUpdateData::class.java)

        //万一服务出问题了,还是下发个固定值进行诊断
        val cfg = "{cpu_freq: 1,http_download_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://media.example/MTUzMzc4Nzg0NDAzNiMyNjkjbTRh.m4a\"}],http_upload_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://oss-cn-beijing.aliyuncs.com/example-bucket/log/100000000/1500000000.1\"}],nic_speed_interval: 5000,ping_interval: 1000,ping_list: [\"www.baidu.com\",\"service.example\"],ping_times: 4,trace_route_list: [\"www.baidu.com\",\"service.example\"]}"
        // Parsed before the request so that both the error path and a response without data can
        // fall back to it.
        val newConfig = GsonUtils.fromJson(cfg, NetworkDiagnoseConfig::class.java)
        // Exactly one of these callbacks starts a diagnosis run for each request. An error uses
        // the fixed config, and a response uses the server's config, or the fixed one if the
        // nested data is null.
        HttpRequestManager.request(hostUpdate, apiRequest, null, 0).doOnError {
            NetworkDiagnoseRunner().start(this, newConfig)
        }.doOnNext {
            val config = it?.data?.data ?: newConfig
            NetworkDiagnoseRunner().start(this, config)
        }.subscribe(DefaultSubscriber(""))
    }

    /**
     * Checks avatar, nickname, gender and birth in that order. The first failure shows a toast,
     * sends the user to the matching input (opening a picker or focusing the field), and returns
     * without sending anything.
     */
    private fun uploadInfo() {
        if(oldAvatarUrl.isBlank()) {
            findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto).performClick()
            ToastUtil.show("")
            return
        }
        val nick = findViewById<EditText>(R.id.completeInfoNick).text.toString()
        if(nick.isBlank()) {
            ToastUtil.show("")
            findViewById<EditText>(R.id.completeInfoNick).requestFocus()
            KeyboardUtil.showKeyboard(findViewById<EditText>(R.id.completeInfoNick))
            return
        }
        if(!hasSelectedGender) {
            ToastUtil.show("")
            return
        }
        val birth = findViewById<TextView>(R.id.completeInfoBirth).text.toString()
        if(birth.isBlank()) {
            ToastUtil.show(" 请选择出生日期")
            findViewById<TextView>(R.id.completeInfoBirth).performClick()
            return
        }
        val inviteCode = findViewById<EditText>(R.id.completeInfoInviteCode).text.toString()
        // Male selected gives 1; anything else gives 0. That is safe here because
        // hasSelectedGender has already guaranteed that one frame was chosen.
        val gender = if (findViewById<FrameLayout>(R.id.completeInfoMale).isSelected) 1 else 0

        // A blank invite code is sent as null, not as an empty string.
        val param = ApiUserUpdateInfoParam(nick, birth = if (birth.isBlank()) null else birth, gender = gender, inviteCode = if (inviteCode.isBlank()) null else inviteCode)
        // On success it refreshes the current user before routing, so later screens read the
        // updated profile.
        reqLifecycleOwner(
            UserService::class.java,
            { it.updateInfo(param) },
            { _ ->
                //获取个人信息
                UserModelRepositoryGlue.forCurrentUser().user()
                //页面路由
                routeNext()
            },
            { result ->
                if (result.errorCode == 983) {
                    // For error code 983 the rejected nickname is cleared and the field refocused
                    // with the keyboard shown, the same handling as the nickname focus check. Any
                    // other error shows an alert instead.
                    ToastUtil.show(result.errorMsg)
                    findViewById<EditText>(R.id.completeInfoNick).setText("")
                    findViewById<EditText>(R.id.completeInfoNick).requestFocus()
                    KeyboardUtil.showKeyboard(findViewById<EditText>(R.id.completeInfoNick))
                } else {
                    IkAlertDialog.Builder(this)
                        .setMessage(resources.getString(R.string.string_login_fail))
                        .setTitle(result.errorMsg)
                        .setPositiveButton(resources.getString(R.string.string_ok), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        .create()
                        .show()
                }
            },
            onComplete = { }
        )
    }

    /**
     * Disables Next and shows the local file as a preview right away, before the upload finishes.
     * UploadAvatarHandler receives this activity to report the result.
     */
    private fun uploadAvatar(avatarPath: String) {
        findViewById<TextView>(R.id.completeInfoNext).isEnabled = false
        findViewById<SafetySimpleDraweeView>(R.id.completeInfoPhoto)
                .setImageURI("file:///$avatarPath")
        avatarChecking = true
        UploadType.IMAGE.uploadAsync(avatarPath, UploadAvatarHandler(this))
    }

    /**
     * Opens the same avatar chooser that a tap on the photo view opens.
     */
    inner class PhotoClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            showAvatarDialog()
        }
    }

    /**
     * Mirrors the gender 0 branch of initInfo: the two frames are mutually exclusive, and choosing
     * one marks the gender as selected.
     */
    inner class FemaleClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = true
            findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = false
            hasSelectedGender = true
        }
    }

    /**
     * Mirrors the gender 1 branch of initInfo.
     */
    inner class MaleClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            findViewById<FrameLayout>(R.id.completeInfoMale).isSelected = true
            findViewById<FrameLayout>(R.id.completeInfoFemale).isSelected = false
            hasSelectedGender = true
        }
    }

    inner class BirthClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            showBirthDialog()
        }
    }

    inner class NextClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            uploadInfo()
        }
    }

    /**
     * Checks the nickname only when the field loses focus and holds non-blank text. A blank
     * nickname sends no request, and uploadInfo catches it later.
     */
    inner class NickFocusChangeListener: View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if(!hasFocus) {
                val nick = (v as EditText).text.toString()
                if(nick.isNotBlank()) {
                    //检查昵称
                    nickChecking = true
                    // Success clears nickChecking and calls nextCheckEnable. The failure callback
                    // clears the flag but does not call nextCheckEnable, so Next keeps whatever
                    // state it already had.
                    reqLifecycleOwner(
                            UserService::class.java,
                            { it.checkNick(nick) },
                            { _ -> nickChecking = false; nextCheckEnable() },
                            { result ->
                                nickChecking = false

                                // Error 983 clears the text and puts focus back in the field,
                                // which will trigger a new check the next time focus leaves.
                                if (result.errorCode == 983) {
                                    ToastUtil.show(result.errorMsg)
                                    findViewById<EditText>(R.id.completeInfoNick).setText("")
                                    findViewById<EditText>(R.id.completeInfoNick).requestFocus()
                                    KeyboardUtil.showKeyboard(findViewById<EditText>(R.id.completeInfoNick))
                                }
                            },
                            onError = { }
                    )
                }
            }
        }
    }

    inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    inner class HelpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            startNetworkDiagnose()
        }
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    inner class HelpLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            return true
        }
    }

}

/**
 * Wraps the activity in a NickCheckSuccess.
 */
fun onNickCheckSuccess(activity: CompleteInfoActivity) = NickCheckSuccess(activity)

/**
 * Wraps the activity and the checked nickname in a NickCheckFailure.
 */
fun onNickCheckFailed(activity: CompleteInfoActivity, nick: String) = NickCheckFailure(activity, nick)

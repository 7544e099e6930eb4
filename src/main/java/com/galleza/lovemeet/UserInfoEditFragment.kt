/*
 * Shows the current user's profile as a list of editable rows and sends each edit to the server.
 * Each row is one `InfoKV` entry: picker options are first loaded from a bundled JSON asset, then
 * every emission of `viewModel.userInfo` is parsed into a map whose values are copied into the
 * rows' `InfoData` objects and resubmitted to an `AsyncListDiffer`-backed adapter. A row's type
 * picks its tap action: text and birth rows navigate to edit screens, picker rows open a wheel
 * dialog, and the avatar offers gallery or camera before an image upload. Picker choices and
 * uploaded avatar URLs go through `uploadInfo`, which parses the server reply into a user entity
 * and hands it to `glue`. The same `InfoData` instances are shared by `infoKVList` and the
 * adapter's list, and their `change` flag is set by the observer and cleared on bind.
 */
package com.galleza.lovemeet

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.http.UserService as UserApi
import app.common.util.StorageUtils
import app.report.UserInfoEditFragmentDirections
import app.photo.ImagePicker
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.networkretrofit.UploadType
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.detectFaceByGoogleAPI
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.reqSupervisorScope
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.view.WheelPickerDialog
import com.galleza.lovemeet.viewmodel.UserInfoViewModel
import com.gyf.immersionbar.ImmersionBar
import lib.common.core.ui.widget.toast.ToastUtil
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.repository.user.strategy.UserModelStrategy.ExUserModel
import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import image.capture.ImageUriFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class UserInfoEditFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the instance outlives this fragment's view and is shared
     * with any other fragment of that activity asking for the same type.
     */
    internal val viewModel by activityViewModels<UserInfoViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * Created with the fragment; as an inner class it can reach `getClickAction` and `infoKVList`.
     */
    private val adapter = UserInfoEditAdapter()

    /**
     * Only used in `uploadInfo`, to store the user entity built from a successful reply.
     */
    internal val glue = UserModelRepositoryGlue.forCurrentUser()

    /**
     * Row order on screen is the order of this list, and `getClickAction` looks rows up by index
     * here, so the adapter list must be built in this same order. Keys must match both the asset's
     * JSON keys and the keys in the user's raw JSON. For text rows the fourth and fifth arguments
     * are the length and line count passed to the text edit screen.
     */
    internal val infoKVList = listOf(
        InfoKV("nick", Type.TEXT, InfoData.TextInfoData("", true), 15),
        InfoKV("gender", Type.GENDER, InfoData.TextInfoData("", false)),
        InfoKV("birth", Type.BIRTH, InfoData.TextInfoData("", true)),
        InfoKV("description", Type.TEXT, InfoData.TextInfoData("", true), 32, 3),
        InfoKV("marital", Type.PICKER, InfoData.TextInfoData("", true)),
        InfoKV("height", Type.PICKER, InfoData.TextInfoData("", true)),
        InfoKV("weight", Type.PICKER, InfoData.TextInfoData("", true)),
        InfoKV("job", Type.PICKER, InfoData.TextInfoData("", true)),
        InfoKV("income", Type.PICKER, InfoData.TextInfoData("", true)),
        InfoKV("appointment", Type.PICKER, InfoData.TextInfoData("", true)),
        InfoKV("living", Type.PICKER, InfoData.TextInfoData("", true)),
        InfoKV(
            "premarital_cohabitation",
            Type.PICKER,
            InfoData.TextInfoData("", true)
        ),
        InfoKV("house", Type.PICKER, InfoData.TextInfoData("", true)),
        InfoKV("", Type.PICKER, InfoData.TextInfoData("", true))
    )

    /**
     * Reads the whole asset into one string, appending lines with no separator, on the calling
     * thread. Returns an empty string when detached or without a context, which the caller treats
     * as no picker options.
     */
    internal fun getPropertyLocal(): String {
        return if (isDetached) {
            ""
        } else {
            if (context != null) {
                val sb = StringBuilder()
                // `useLines` closes the reader once every line has been read.
                resources.assets.open("user_page/userInfoSettingCache")
                    .bufferedReader().useLines { lines -> lines.forEach { sb.append(it) } }
                sb.toString()
            } else ""
        }
    }

    /**
     * Needs the inflated view, so it must run from `onViewCreated` or later.
     */
    private fun initWidget() {
        requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView).run {
            layoutManager = LinearLayoutManager(this@UserInfoEditFragment.context)
            adapter = this@UserInfoEditFragment.adapter
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                setDrawable(this@UserInfoEditFragment.resources.getDrawable(R.drawable.galleza_divider, null))
            })
        }

        // Action id 1 closes the whole host activity; any other value pops one destination off the
        // navigation back stack.
        requireView().findViewById<ImageView>(R.id.barBack).run {
            setOnClickListener {
                if (viewModel.getActionId() == 1) {
                    requireActivity().finish()
                } else {
                    findNavController().navigateUp()
                }
            }
        }

        requireView().findViewById<SafetySimpleDraweeView>(R.id.userInfoAvatar).setOnClickListener {
            doWhenCanUpdatePortrait()
        }
    }

    /**
     * Builds a fresh list each time because `AsyncListDiffer` ignores a submitted list that is the
     * same reference as its current one. The elements are the same `InfoData` instances, so only
     * their `change` flags let the differ see that a value moved.
     */
    internal fun updateInfo() {
        adapter.submitList(infoKVList.map { it.data }.toMutableList())
    }

    /**
     * Captures the row's `InfoKV` at call time; the returned lambda is rebuilt on every bind.
     */
    private fun getClickAction(index: Int): () -> Unit {
        val infoKV = infoKVList[index]
        return when (infoKV.type) {
            Type.TEXT -> {
                {
                    // Debounced against the list view so a double tap cannot push the edit screen
                    // twice.
                    if (!ClickDebouncer.isFastClick(requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView))) {
                        val action =
                            UserInfoEditFragmentDirections.actionToUserInfoEditText(
                                infoKV.key,
                                infoKV.data.name,
                                infoKV.selectLength,
                                infoKV.lines
                            )
                        findNavController().navigate(action)
                    }
                }
            }
            Type.PICKER -> {
                {
                    // Does nothing until the asset has filled `list`; a key missing from the asset
                    // keeps an empty list, so its row never opens a picker.
                    if (infoKV.list.isNotEmpty()) {
                        WheelPickerAction(infoKV).invoke()
                    }
                }
            }
            Type.BIRTH -> {
                {
                    // Same debounce as the text branch, then opens the birth editor for this key.
                    if (!ClickDebouncer.isFastClick(requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView))) {
                        val action =
                            UserInfoEditFragmentDirections.actionToUserInfoEditBirth(
                                infoKV.key
                            )
                        findNavController().navigate(action)
                    }
                }
            }
            else -> {
                {}
            }
        }
    }

    /**
     * Gson parses untyped JSON numbers into `Double`, so numeric fields arrive here as doubles.
     * Non-gender numbers are truncated by `toInt`: 170.0 gives "170" and 65.7 gives "65". Gender
     * maps 0.0, 1.0 and any other number to three fixed labels; strings, booleans and anything
     * else use `toString`.
     */
    internal fun transformValue(key: String, value: Any): String {
        return when (value) {
            is Double -> {
                when (key) {
                    "gender" -> when (value) {
                        0.0 -> ""
                        1.0 -> ""
                        else -> ""
                    }
                    else -> value.toInt()
                }.toString()
            }
            else -> value.toString()
        }
    }

    /**
     * Show bottom dialog for choose change user avatar
     */
    private fun doWhenCanUpdatePortrait() {
        // Returns without showing anything if the host activity is gone or finishing.
        val activity: FragmentActivity = (activity?.takeIf {
            !it.isFinishing && !it.isDestroyed
        } ?: return)
        IkBottomSheetDialog.MenuTitleBuilder(requireContext())
            .setItems(
                listOf("", ""),
                object : IkBottomSheetDialog.OnMenuItemClickListener {
                    override fun onMenuItemClick(di: DialogInterface, position: Int) {
                        // Checked again because the menu can be tapped long after it was shown.
                        if (activity.isFinishing || activity.isDestroyed) {
                            return
                        }
                        val limit = true
                        when (position) {
                            0 -> {
                                // Only the first picked image is uploaded, and only when its path
                                // is non-blank and the file is non-empty.
                                ImagePicker.pickPhotos(
                                    activity,
                                    limit,
                                    1.0f,
                                    4,
                                    object : ImagePicker.PhotoPickListener {
                                        override fun onPicked(images: List<PhotoInfo>) {
                                            if (!images.isNullOrEmpty()) {
                                                if (!images[0].path.isNullOrBlank()) {
                                                    if (StorageUtils.instance.isNonEmptyFile(images[0].path)) {
                                                        uploadAvatar(images[0].path)
                                                    }
                                                }
                                            }
                                        }
                                    })
                            }
                            // When the camera is not allowed, the tap only dismisses the menu.
                            1 -> if (LinkAlertManager.instance.canUseCamera()) {
                                // A status of 0 is `PERMISSION_GRANTED`; camera, read and write
                                // storage must all be granted before a photo is taken.
                                var hasPermission =
                                    ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == 0
                                hasPermission = hasPermission && (
                                        ContextCompat.checkSelfPermission(
                                            activity,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                        ) == 0)
                                hasPermission =
                                    hasPermission && (
                                            ContextCompat.checkSelfPermission(
                                                activity,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            ) == 0)
                                if (hasPermission) {
                                    val captureImagePath =
                                        ImageUriFactory.createImageUri()
                                    ImagePicker.takePhoto(
                                        activity,
                                        captureImagePath,
                                        limit,
                                        1.0f,
                                        object : ImagePicker.PhotoPickListener {
                                            override fun onPicked(images: List<PhotoInfo>) {
                                                if (!images.isNullOrEmpty()) {
                                                    if (!images[0].path.isNullOrBlank()) {
                                                        if (StorageUtils.instance.isNonEmptyFile(images[0].path)) {
                                                            uploadAvatar(images[0].path)
                                                        }
                                                    }
                                                }
                                            }
                                        })
                                } else {
                                    // When any of the three is missing, all three are requested
                                    // together under request code 100 and no photo is taken on
                                    // this tap.
                                    ActivityCompat.requestPermissions(
                                        activity,
                                        arrayOf(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        ),
                                        100
                                    )
                                }
                            }
                        }
                        // Runs for every position, so the menu closes after any choice.
                        di.dismiss()
                    }
                })
            .setNegativeButton(resources.getString(R.string.global_cancel), null)
            .create()
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_info_edit, container, false)
    }

    /**
     * Options are loaded before the observer is registered, so the first rows built from user data
     * already have their picker lists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            ImmersionBar.with(it).run {
                statusBarDarkFont(true)
                init()
            }
        }

        initWidget()

        // Runs entirely on the main thread, including the asset read and JSON parsing.
        lifecycleScope.launch(Dispatchers.Main) {
            val propertyLocal = getPropertyLocal()
            if (propertyLocal.isNotEmpty()) {
                // picker options per property key, bundled with the app
                val properties = JSONObject(propertyLocal)
                infoKVList.forEach { infoKV ->
                    val options = properties.optJSONArray(infoKV.key) ?: return@forEach
                    // Each JSON array element becomes one picker entry; `optString` gives "" for
                    // an element that cannot be read.
                    infoKV.list = List(options.length()) { position -> options.optString(position) }
                }
            }
            // Tied to `viewLifecycleOwner`, so the observer is removed when the view is destroyed
            // and re-added on the next `onViewCreated`.
            viewModel.userInfo.observe(viewLifecycleOwner, Observer { userModelEntity ->
                val rawString = userModelEntity?.rawString ?: return@Observer
                val values = getGson().fromJson(rawString, Map::class.java) ?: return@Observer
                infoKVList.forEach { infoKV ->
                    val value = values[infoKV.key] ?: return@forEach
                    val newValue = transformValue(infoKV.key, value)
                    // a changed value makes its row new to the differ, so that it is bound again
                    infoKV.data.change = infoKV.data.change || infoKV.data.value != newValue
                    infoKV.data.value = newValue
                }
                // Resubmits every row on each emission, changed or not.
                updateInfo()
            })
        }
    }

    inner class UserInfoEditAdapter :
        RecyclerView.Adapter<InfoVH>() {

        /**
         * `InfoData` does not override `equals`, so `==` here is identity, and since the old and
         * new lists hold the same instances, `areContentsTheSame` always compares an object with
         * itself. That is why a changed value is signalled by the `change` flag rather than by
         * content.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<InfoData>() {

            override fun areItemsTheSame(oldItem: InfoData, newItem: InfoData): Boolean {
                // A newItem flagged change is never the same item as an old one, so its row is
                // removed and inserted again instead of kept as it was bound.
                return oldItem == newItem && !newItem.change
            }

            override fun areContentsTheSame(oldItem: InfoData, newItem: InfoData): Boolean {
                return oldItem.value == newItem.value
            }
        }

        /**
         * Diffs on a background thread and posts the resulting inserts, removes and moves to this
         * adapter.
         */
        private val mDiffer = AsyncListDiffer(this, diffCallback)

        fun submitList(list: List<InfoData>) {
            mDiffer.submitList(list)
        }

        override fun getItemCount(): Int {
            return mDiffer.currentList.size
        }

        override fun getItemViewType(position: Int): Int {
            val info = mDiffer.currentList[position]
            // Rows with `canClick` false, such as gender, get the holder without a click handler.
            return if (info.canClick) TYPE_CLICK else TYPE_NOT_CLICK
        }

        /**
         * `indexOf` finds the instance by identity; because the list is built in `infoKVList`
         * order it equals the row's index there, e.g. the marital row at position 4 maps to
         * `infoKVList[4]`. Clearing `change` after binding lets the next submit keep unchanged
         * rows in place.
         */
        override fun onBindViewHolder(holder: InfoVH, position: Int) {
            val info = mDiffer.currentList[position]
            holder.bind(
                info.name,
                info.value ?: "",
                getClickAction(mDiffer.currentList.indexOf(info))
            )
            info.change = false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoVH {
            return when (viewType) {
                TYPE_NOT_CLICK -> {
                    CanNotClickInfoVH.create(parent)
                }
                else -> {
                    NormalInfoVH.create(parent)
                }
            }
        }

    }

    /**
     * Each holder receives the row name, its display value ("" when null) and the tap action.
     */
    abstract class InfoVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(propertyName: String, propertyValue: String, clickAction: () -> Unit)
    }

    /**
     * The click listener is installed once, and `bind` only swaps `click`, so a recycled holder
     * runs the action of the row it is currently showing.
     */
    class NormalInfoVH(itemView: View) : InfoVH(itemView) {

        private val name = itemView.findViewById<TextView>(R.id.userInfoItemPropertyName)
        private val value = itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue)
        private var click: (() -> Unit)? = null

        init {
            itemView.setOnClickListener { click?.invoke() }
        }

        override fun bind(propertyName: String, propertyValue: String, clickAction: () -> Unit) {
            name.text = propertyName
            // An empty value gets the empty-value colour; any other value is black.
            if (propertyValue == "") {
                value.setTextColor(itemView.resources.getColor(R.color.user_info_edit_empty))
            } else {
                value.setTextColor(itemView.resources.getColor(R.color.black))
            }
            value.text = propertyValue
            this.click = clickAction
        }

        companion object {
            fun create(parent: ViewGroup): NormalInfoVH {
                val originView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_item_user_info_edit, parent, false)

                return NormalInfoVH(originView)
            }
        }

    }

    /**
     * Uses the same item layout but hides the arrow and ignores `clickAction`, so these rows react
     * to no taps. Views are looked up again on each bind.
     */
    class CanNotClickInfoVH(itemView: View) : InfoVH(itemView) {

        override fun bind(propertyName: String, propertyValue: String, clickAction: () -> Unit) {
            itemView.findViewById<ImageView>(R.id.userInfoItemNext).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.userInfoItemPropertyName).text = propertyName
            if (propertyValue == "") {
                itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue)
                    .setTextColor(itemView.resources.getColor(R.color.user_info_edit_empty))
            } else {
                itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue)
                    .setTextColor(itemView.resources.getColor(R.color.black))
            }
            itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue)
                .text = propertyValue
        }

        companion object {
            fun create(parent: ViewGroup): CanNotClickInfoVH {
                val originView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_item_user_info_edit, parent, false)

                return CanNotClickInfoVH(originView)
            }
        }

    }

    /**
     * `list` is filled from the asset after construction; `default` is the wheel's start index
     * when the value is blank or absent from `list`.
     */
    data class InfoKV(
        val key: String,
        val type: Type,
        val data: InfoData,
        val selectLength: Int = 0,
        val lines: Int = 1,
        var list: List<String> = emptyList(),
        var default: Int = 0
    )

    /**
     * `change` starts true so that the first submit treats every row as new and binds it.
     */
    abstract class InfoData(
        val name: String,
        val canClick: Boolean,
        var value: String? = null,
        var change: Boolean = true
    ) {
        /**
         * Always passes `change = true`, whatever the caller supplies.
         */
        class TextInfoData(
            name: String,
            canClick: Boolean = true,
            value: String? = null
        ) : InfoData(name, canClick, value, true) {

        }
    }

    enum class Type {
        TEXT,
        PICKER,
        GENDER,
        BIRTH
    }

    /**
     * Returns at once if no user has been loaded yet. For an authenticated user the face check
     * must pass, otherwise a toast is shown and nothing is uploaded. The loading dialog is
     * dismissed in the upload callback, and an empty returned URL sends nothing.
     */
    private fun uploadAvatar(path: String) {
        val entity: UserModelEntity = viewModel.userInfo.value ?: return
        if (entity.authentication) {
            val result = detectFaceByGoogleAPI(path, 2)
            if (!result) {
                ToastUtil.show("当前头像未检测到人脸，请更换头像")
                return
            }
        }
        val loadingDialog = IkLoadingDialog.Builder(context).create()
        UploadType.IMAGE.uploadAsync(path, { wrapper ->
            val url = wrapper.url
            loadingDialog.dismiss()
            if (!url.isNullOrEmpty()) {
                uploadInfo(mapOf("portrait" to url))
            }
        }, null)
    }

    /**
     * Needs a context; without one nothing is sent. On success the reply's `data` JSON is parsed
     * into the extended user model, given the current uid and the raw JSON, and stored via `glue`.
     * A parse failure yields null, is logged only in debug builds, and stores nothing.
     */
    private fun uploadInfo(map: Map<String, String>) {
        val context: Context = context ?: return
        val loadingDialog = IkLoadingDialog.Builder(context).create()
        reqSupervisorScope(
            UserApi::class.java,
            reqAction = {
                it.uploadInfoRequest(map)
            },
            success = { userData ->
                userData.data?.let { data ->
                    val userModel = try {
                        // Parse errors are caught here so a malformed reply cannot crash the
                        // success callback.
                        getGson().fromJson(data, ExUserModel::class.java)
                    } catch (e: java.lang.Exception) {
                        if (EnvUtils.isDebug) {
                            Logger.error(e.toString())
                        }
                        null
                    }
                    val entity = userModel?.toEntity()?.also { entity ->
                        entity.uid = UserManager.ins().uid
                        // Keeping the server's raw JSON lets the observer's map parsing see the
                        // same keys as `infoKVList`.
                        entity.rawString = data
                    }
                    entity?.let { glue.setUser(it) }
                }
            },
            fail = UploadInfoFailureHandler,
            errorHandler = { throwable ->
                ToastUtil.show(throwable.message ?: "")
            },
            reqBack = UploadInfoDismissHandler(loadingDialog),
            successStrategy = UploadInfoSuccessCheck
        )
    }

    /**
     * A callable object built per tap from the picker lambda in `getClickAction`.
     */
    private inner class WheelPickerAction(
        private val infoKV: InfoKV
    ) : () -> Unit {
        override fun invoke() {
            // ignore repeated taps on the list
            if (ClickDebouncer.isFastClick(
                    view?.findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                )
            ) return

            // preselect the current value, falling back to the default position
            val value = infoKV.data.value ?: ""
            // A value missing from list falls back to the default too; with list ["A","B"], "B"
            // gives 1 and "C" gives the default.
            val index = if (value.isNotBlank()) {
                val default = infoKV.default
                infoKV.list.indexOfFirst {
                    it == value
                }.let {
                    if (it == -1) {
                        default
                    } else {
                        it
                    }
                }
            } else {
                infoKV.default
            }
            // Requires the host activity to be a `BaseActivity`, else the cast throws. The chosen
            // entry is sent under this row's key.
            WheelPickerDialog(requireActivity() as BaseActivity, infoKV.list, index){ data ->
                uploadInfo(mapOf(infoKV.key to data))
            }.run {
                show()
            }
        }
    }

    /**
     * View type codes returned by `getItemViewType` and switched on in `onCreateViewHolder`.
     */
    companion object {
        private const val TYPE_NOT_CLICK = 2
        private const val TYPE_CLICK = 1
    }
}

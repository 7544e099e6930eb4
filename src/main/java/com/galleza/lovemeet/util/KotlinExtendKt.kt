/*
 * Top-level extensions and helpers shared across the app: dp conversion, string and number
 * formatting, JSON through one shared Gson, Fresco loading into drawee views and image spans, face
 * detection on image files, and helpers that launch network requests. Each req variant forwards
 * the same arguments to RetrofitManager.createReqJob and differs only in the coroutine scope it
 * passes. reqSupervisorScope prefers the scope that viewCoroutineScope caches in the fragment
 * view's tags. avatar picks a placeholder by gender and then delegates to image. View.tease
 * installs the listener that teaseOnClick builds.
 */
package com.galleza.lovemeet.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.style.ImageSpan
import android.graphics.Rect
import android.media.FaceDetector
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.lovemeet.R
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.tease
import com.galleza.lovemeet.track.DetectFaceByGoogleTrack
import com.google.gson.Gson
import com.cynorex.network.ErrorHandler
import com.cynorex.network.ReqBackHandler
import com.cynorex.network.RetrofitManager
import com.cynorex.network.RetryStrategy
import com.cynorex.network.SuccessStrategy
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.tencent.bugly.crashreport.CrashReport
import app.common.util.ExpandedTouchDelegate
import app.common.util.StorageUtils
import app.common.util.ViewAttachScope
import app.core.base.global.widget.span.FrescoDrawableSpan
import lib.base.common.core.utils.AppContext
import n.b0.CountFormatter
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.reflect.KClass

/**
 * One Gson instance, created on first use and shared by every toJson call.
 */
val G: Gson by lazy { Gson() }

val Float.dp: Float
    get() {
        // Uses Resources.getSystem(), so the density is the system display's, not that of any
        // particular Context.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics
        )
    }

/**
 * The pixel value is truncated toward zero: at density 2.75, 3.dp gives 8.25 and then 8.
 */
val Int.dp: Int
    get() = this.toFloat().dp.toInt()

/**
 * A null receiver is serialized as a plain Any, which Gson writes as "{}".
 */
fun <T> T.toJson(): String = G.toJson(this ?: Any())

/**
 * Only values above 3600 get an hours field: 3725 gives "01:02:05", while exactly 3600 gives
 * "60:00".
 */
fun Int.sec2min(): String =
    if (this > 3600) String.format(
        "%02d:%02d:%02d", this / 3600, this % 3600 / 60, (this - 3600) % 60
    ) else String.format("%02d:%02d", this / 60, this % 60)

/**
 * Rebuilds the whole hierarchy on every call; circle takes precedence, and radius is used only
 * when circle is false.
 */
fun SafetySimpleDraweeView.image(
    url: String,
    placeHolder: Int,
    circle: Boolean = false,
    radius: Float = 3f.dp
) {
    // The hierarchy is replaced before setImageURI, so the new placeholder and rounding apply to
    // this load. The placeholder is stretched with FIT_XY.
    hierarchy = GenericDraweeHierarchyBuilder(resources)
        .setPlaceholderImage(placeHolder)
        .also {
            it.placeholderImageScaleType = ScalingUtils.ScaleType.FIT_XY
            if (circle) {
                it.roundingParams = RoundingParams.asCircle()
            } else {
                it.roundingParams = RoundingParams.fromCornersRadius(radius)
            }
        }.build()
    setImageURI(url)
}


/**
 * Simple class name, cut to at most 23 characters.
 */
val Any.TAG: String
    get() {
        var tag = javaClass.simpleName
        if (tag.length > 23) {
            tag = tag.substring(0, 23)
        }
        return tag
    }

fun String.trimSpecial(): String {
    // Removes only tabs, carriage returns and line feeds; spaces and other whitespace stay.
    return this.replace("[\\t\\r\\n]".toRegex(), "")
}

fun Context.isInstalled(pkg: String?): Boolean {
    // A null or blank name returns false without querying the PackageManager.
    return if (pkg.isNullOrBlank()) {
        false
    } else {
        try {
            // getApplicationInfo throws when the package is absent, including packages removed
            // with their data kept.
            packageManager.getApplicationInfo(pkg, 0) != null
        } catch (e: Exception) {
            // Any exception from the lookup is logged and reported as not installed.
            Logger.log("$pkg is not installed.")
            false
        }
    }
}



/**
 * 获取statusbar高度
 */
fun View.getStatusBarHeight(): Int {
    // Looks up the framework dimen by name; if the identifier is 0 (not found), the result stays
    // 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    var statusBarHeight = 0
    if (resourceId > 0) {
        statusBarHeight = resources.getDimensionPixelOffset(resourceId)
    }
    return statusBarHeight
}

/**
 * Same lookup as the View version, but through the Activity's resources.
 */
fun Activity.getStatusBarHeight(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    var statusBarHeight = 0
    if (resourceId > 0) {
        statusBarHeight = resources.getDimensionPixelOffset(resourceId)
    }
    return statusBarHeight
}

/**
 * Scope cached in the view's tags, created on first access.
 */
val View.viewCoroutineScope: CoroutineScope
    get() {
        // The scope is stored under this tag key; a non-scope value found under the key is
        // overwritten by a new scope.
        val scope = getTag(-1073741824)
        return if (scope != null && scope is CoroutineScope) {
            scope
        } else {
            // A SupervisorJob keeps one failed child from cancelling the others, and
            // Main.immediate runs work without redispatching when already on the main thread.
            ViewAttachScope(this, SupervisorJob().plus(Dispatchers.Main.immediate)).also {
                setTag(-1073741824, it)
            }
        }
    }


/**
 * Keeps len - 1 characters plus the pattern: "abcdefghijklmnop" becomes "abcdefghijk...". If that
 * cut would split a surrogate pair, len characters are kept instead. len must be at least 1 when
 * the string is longer than len, or indexing fails.
 */
fun String.ellipsizeWith(len: Int = 12, pattern: String = "..."): String {
    if (length <= len) return this

    val lastIndex = len - 1
    val newText = if (Character.isLowSurrogate(this[lastIndex])) {
        substring(0, len) + pattern
    } else {
        substring(0, lastIndex) + pattern
    }
    return newText
}

/**
 * The job runs in viewModelScope, so it is cancelled when the ViewModel is cleared. A null reqBack
 * is wrapped in a lambda that does nothing.
 */
fun <T, R> ViewModel.req(
    serviceClazz: Class<T>,
    reqAction: suspend (T) -> R,
    success: (R) -> Unit = {},
    fail: (R) -> Unit = {},
    reqBack: ReqBackHandler<R?>? = null,
    cancel: (R) -> Unit = {},
    errorHandler: ErrorHandler? = null,
    host: String = "",
    retryStrategyClass: Class<out RetryStrategy<R>>? = null,
    successStrategy: SuccessStrategy<R>? = null,
    isInterceptResult: Boolean = true
): Job =
    RetrofitManager.createReqJob(
        serviceClazz, reqAction, success, fail, { reqBack?.invoke(it) }, cancel, errorHandler, viewModelScope, host,
        retryStrategyClass, successStrategy, isInterceptResult
    )

/**
 * Same as the ViewModel variant, but the job is bound to the owner's lifecycleScope.
 */
fun <T, R> LifecycleOwner.req(
    serviceClazz: Class<T>,
    reqAction: suspend (T) -> R,
    success: (R) -> Unit = {},
    fail: (R) -> Unit = {},
    reqBack: ReqBackHandler<R?>? = null,
    cancel: (R) -> Unit = {},
    errorHandler: ErrorHandler? = null,
    host: String = "",
    retryStrategyClass: Class<out RetryStrategy<R>>? = null,
    successStrategy: SuccessStrategy<R>? = null,
    isInterceptResult: Boolean = true
): Job = RetrofitManager.createReqJob(
    serviceClazz, reqAction, success, fail, { reqBack?.invoke(it) }, cancel, errorHandler, lifecycleScope, host,
    retryStrategyClass, successStrategy, isInterceptResult
)


fun <T, R> Fragment.reqSupervisorScope(
    serviceClazz: Class<T>,
    reqAction: suspend (T) -> R,
    success: (R) -> Unit = {},
    fail: (R) -> Unit = {},
    reqBack: ReqBackHandler<R?>? = null,
    cancel: (R) -> Unit = {},
    errorHandler: ErrorHandler? = null,
    host: String = "",
    retryStrategyClass: Class<out RetryStrategy<R>>? = null,
    successStrategy: SuccessStrategy<R>? = null,
    isInterceptResult: Boolean = true
): Job {
    // Before the view exists or after it is destroyed, view is null and the fragment's
    // lifecycleScope is used instead.
    val scope = view?.viewCoroutineScope ?: lifecycleScope

    Logger.log(makeLogMsg("scope=$scope"))

    return RetrofitManager.createReqJob(
        serviceClazz,
        reqAction,
        success,
        fail,
        { reqBack?.invoke(it) },
        cancel,
        errorHandler,
        scope,
        host,
        retryStrategyClass,
        successStrategy,
        isInterceptResult
    )
}

/**
 * Stores the ViewModel in the parent fragment's store, so sibling child fragments get the same
 * instance. Nothing is resolved until the Lazy is first read, and requireParentFragment throws if
 * there is no parent.
 */
fun <VM : ViewModel> parentFragmentViewModel(
        viewModelClass: KClass<VM>,
        fragment: Fragment,
        factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    // The default factory is built only on first access and throws if the fragment has no activity
    // at that time.
    val factoryPromise = factoryProducer ?: {
        val application = fragment.activity?.application
            ?: throw IllegalStateException("ViewModel can be accessed only when Fragment is attached")
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }
    return ViewModelLazy(viewModelClass, { fragment.requireParentFragment().viewModelStore }, factoryPromise)
}

/**
 * Google 人脸检测
 */
@SuppressWarnings("deprecation")
fun detectFaceByGoogleAPI(path: String, which: Int, resize: Boolean = true): Boolean {
    var result = false
    if (!StorageUtils.isNonEmptyFile(path)) {
        return result
    }
    var faceBitmap: Bitmap? = null
    try {
        val options =
                BitmapFactory.Options()
        // FaceDetector works on RGB_565 bitmaps.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        if (resize) {
            // A sample size of 4 decodes at a quarter of the width and height.
            options.inSampleSize = 4
        }
        faceBitmap = BitmapFactory.decodeFile(path, options)
        if (faceBitmap == null) {
            return true
        }
        /** 保证图片宽度是偶数 */
        if (faceBitmap.width % 2 != 0) {
            val decoded = faceBitmap
            // Drops the last column: a 1001-pixel-wide image becomes 1000 wide.
            faceBitmap = Bitmap.createBitmap(
                    decoded, 0, 0, decoded.width - 1, decoded.height
            )
            // createBitmap can return the same instance, so the source is recycled only when a new
            // bitmap was made.
            if (faceBitmap != decoded) {
                decoded.recycle()
            }
        }
        if (faceBitmap == null) {
            return true
        }
        Logger.log(makeLogMsg("detectFaceByGoogleAPI#width=" + faceBitmap.width + ", height=" + faceBitmap.height))
        // Searches for at most one face, matching the single-slot array.
        val detector = FaceDetector(faceBitmap.width, faceBitmap.height, 1)
        val faceArray = arrayOfNulls<FaceDetector.Face>(1)
        detector.findFaces(faceBitmap, faceArray)
        Logger.log(makeLogMsg("detectFaceByGoogleAPI#result=" + faceArray[0]))
        faceArray[0]?.let {
            val pt = PointF()
            it.getMidPoint(pt)
            Logger.log(makeLogMsg("detectFaceByGoogleAPI#mid_point=$pt"))
            Logger.log(makeLogMsg("detectFaceByGoogleAPI#eye_distance=${it.eyesDistance()}"))
        }
        if (faceArray[0] != null) {
            // Reports the caller's which value together with whether a face was found.
            DetectFaceByGoogleTrack.track(
                    which, true
            )
            result = true
        } else {
            DetectFaceByGoogleTrack.track(
                    which, false
            )
        }
    } catch (e: Exception) {
        CrashReport.postCatchedException(Exception("detectFaceByGoogleAPI#detect face by google api error.", e))
        // The error goes to CrashReport and is treated as a face being present.
        result = true
    } finally {
        // Recycles whichever bitmap is still held, on every path after decoding.
        faceBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
    }
    return result
}

fun enlargeViewTouchArea(
        view: View, leftLargeBound: Int, topLargeBound: Int, rightLargeBound: Int, bottomLargeBound: Int
) {
    // The Rect starts at all zeros, so each field ends up equal to its bound argument.
    val rect = Rect().apply {
        left += leftLargeBound
        top += topLargeBound
        right += rightLargeBound
        bottom += bottomLargeBound
    }
    // Installed on the parent, replacing any delegate it already had; if the parent is not a View,
    // nothing is set.
    val expandedDelegate = ExpandedTouchDelegate(rect, view)
    (view.parent as? View)?.touchDelegate = expandedDelegate
}

fun SafetySimpleDraweeView.avatar(
    url: String,
    gender: Int,
    circle: Boolean = false,
    radius: Float = 3f.dp
) {
    // Gender 1 selects the male placeholder; any other value selects the female one.
    image(url, if (gender == 1) R.mipmap.bg_default_male else R.mipmap.bg_default_female, circle, radius)
}

/**
 * Values 0..9999 are returned as is. 10000..9999999 are shown in 万, so 25000 formats 2.5. Larger
 * and negative values go to the 千万 branch with a leading space, so -5 formats -5 / 10000000f.
 */
fun Int.numTransform(): String {

    return when {
        this < 0 || this > 9999 -> {
            when {
                this in 10000..9999999 -> "${CountFormatter.formatOneDecimal(this / 10000f)}万"
                else -> " ${CountFormatter.formatOneDecimal(this / 10000000f)}千万"
            }
        }
        else -> this.toString()
    }
}

/**
 * Suspends until Fresco delivers a result, then resumes with a span, or with null on failure or a
 * null bitmap.
 */
suspend fun getFrescoImageSpan(imageUrl: String, width: Int): ImageSpan? =
    suspendCancellableCoroutine { coroutine ->
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
            .build()
        // The URL also serves as the caller context of the request.
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, imageUrl)
            .subscribe(object : BaseBitmapDataSubscriber() {
                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>?>) {
                    coroutine.resume(null)
                }

                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap != null) {
                        // The bitmap is copied because the bitmap Fresco hands to this subscriber
                        // is only valid during the callback.
                        val copied = bitmap.copy(bitmap.config, bitmap.isMutable)
                        BitmapDrawable(AppContext.getResources(), copied).apply {
                            if (width > 0) {
                                // A positive width gives a width-by-width square; otherwise the
                                // drawable's bounds are left as they are.
                                setBounds(0, 0, width, width)
                            }
                        }.apply {
                            // 2: vertically centered alignment
                            coroutine.resume(FrescoDrawableSpan(this, 2))
                        }
                    } else {
                        coroutine.resume(null)
                    }
                }
            }, CallerThreadExecutor.getInstance())
    }

/** [SafetySimpleDraweeView.avatar] in the form that names the view first. */
fun avatar(view: SafetySimpleDraweeView, url: String, gender: Int) = view.avatar(url, gender)

fun View.tease(
    uid: Int,
    missRpCheck: Boolean = false,
    giftId: Int = 0,
    action: ((view: View, code: Int) -> Unit)
) {

    Logger.log(makeLogMsg("tease=$uid"))
    // Replaces any click listener already set on the view.
    setOnClickListener(teaseOnClick(uid, missRpCheck, giftId, action))

}

fun teaseOnClick(
    uid: Int,
    missRpCheck: Boolean,
    giftId: Int,
    action: (view: View, code: Int) -> Unit
) = View.OnClickListener { tease(it, uid, missRpCheck, giftId, action) }

package app.framework.module.device

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.quavatro.ingkee.mechanism.network.Network
import lib.base.common.core.utils.AppContext

/** Facts about this device, read when first asked: its id, carrier, network and whether it is an emulator. */
object DeviceMetaDataUtil {
    @JvmField
    val deviceId: String = Settings.Secure.getString(AppContext.getContentResolver(), Settings.Secure.ANDROID_ID) ?: ""

    @JvmField
    val carrier: String = (AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    @JvmField
    val networkType: Int = Network.getNetworkType(AppContext.getContext())

    /** The Android emulator's boards are "goldfish" and "ranchu". */
    @JvmField
    val isEmulator: Boolean = Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
}

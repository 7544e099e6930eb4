/*
 * Loads the user's profile with a synchronous request and parses the returned JSON string into a
 * map. It then fills the edit fragment's nickname, signature, birthday picker and sex selector on
 * the main thread. A toast is shown when the request fails, and isAlive ties the request to
 * whether the fragment is still added. A missing or unparsable response becomes an empty map, so
 * every view gets its default value.
 */
package com.galleza.lovemeet

import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.common.sdk.core.env.EnvUtils
import com.common.sdk.log.Logger
import com.common.sdk.ui.widget.toast.ToastUtil
import app.api.v1.UserProfileService
import com.galleza.lovemeet.util.getGson
import com.google.gson.internal.LinkedTreeMap
import com.cynorex.network.RetrofitManager
import com.network.client.RequestConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.loadUserInfoMap(
    fragment: UserInfoEditFragment
) {

    val resp = RetrofitManager.requestSync(
        UserProfileService::class.java,
        { it.getUserInfo() },
        { it.data },
        { ToastUtil.show(it.errorMsg ?: fragment.resources.getString(R.string.load_failed)) },
        isAlive = { fragment.isAdded },
        clientClass = RequestConfig::class.java,
        isSuccess = { it.errorCode == 0 }
    )
    // A null response is parsed as an empty string, for which Gson returns null. Any exception
    // also yields null, so both cases end as an empty map.
    val data = try {
        getGson().fromJson(resp ?: "", LinkedTreeMap::class.java)
    } catch (e: Exception) {
        if (EnvUtils.isDebug) {
            Logger.log(e.toString())
        }
        null
    } as Map<String, Any>? ?: emptyMap()
    // Bind the loaded values to the views on the main thread
    launch(Dispatchers.Main) {
        data.apply {
            fragment.requireView().findViewById<EditText>(R.id.nickEdit).setText(this["nick"] as? String, EditText.BufferType.NORMAL)
            fragment.requireView().findViewById<EditText>(R.id.signEdit).setText(this["signature"] as? String, EditText.BufferType.NORMAL)

            val birthday = this["birthday"]

            // Keeps the part before the first space and splits it on dashes. For example,
            // "1995-07-20 00:00:00" gives year 1995, month index 6 and day 20. Missing or
            // non-numeric parts default to 2000, January and 1.
            val birthdaySplit = (birthday as? String)?.substringBefore(" ")?.split("-")
            val sYear = birthdaySplit?.getOrNull(0)?.toIntOrNull() ?: run { 2000 }
            // DatePicker months are zero-based, so the parsed month is reduced by one.
            val sMonth = (birthdaySplit?.getOrNull(1)?.toIntOrNull() ?: run { 1 }) - 1
            val sDay = birthdaySplit?.getOrNull(2)?.toIntOrNull() ?: run { 1 }

            fragment.requireView().findViewById<DatePicker>(R.id.birthPicker).updateDate(sYear, sMonth, sDay)

            // Colours the chosen sex's label and gives it the checked icon. The other label is
            // greyed and gets the unchecked icon.
            fun updateSex(isBoy: Boolean) {
                fragment.requireContext().let {
                    fragment.requireView().findViewById<TextView>(R.id.boyText).apply {
                        setTextColor(if (isBoy) 0xff0080FF.toInt() else 0xffA8A8A8.toInt())
                        setCompoundDrawablesWithIntrinsicBounds(if (isBoy) R.drawable.ic_boy_checked else R.drawable.ic_boy_unchecked, 0, 0, 0)
                    }
                    fragment.requireView().findViewById<TextView>(R.id.girlText).apply {
                        setTextColor(if (!isBoy) 0xffFF739F.toInt() else 0xffA8A8A8.toInt())
                        setCompoundDrawablesWithIntrinsicBounds(if (!isBoy) R.drawable.ic_girl_checked else R.drawable.ic_girl_unchecked, 0, 0, 0)
                    }
                }
            }
            // Only the exact string "1" selects boy. Any other value, including a missing key or a
            // number parsed from JSON, applies the girl styling.
            updateSex(this["sex"] == "1")
        }
    }
}

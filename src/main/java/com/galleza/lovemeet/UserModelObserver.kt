/*
 * Applies each emitted user model to the edit fragment. It sets the avatar and parses the model's
 * raw JSON into a map. Then, for every entry in the fragment's info list, it copies a transformed
 * user value and the property options from the binder's map. The fragment is refreshed only when
 * at least one non-blank user value was written.
 */
package com.galleza.lovemeet

import androidx.lifecycle.Observer
import com.quavatro.ingkee.base.env.EnvUtils
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.http.UserPropertyBean
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.toJson3
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class UserModelObserver(private val fragmentObserver: UserInfoBinder) : Observer<UserModelEntity> {

    override fun onChanged(userModel: UserModelEntity) {
        var valuesChanged = false
        val fragment = fragmentObserver.fragment
        val propertyMap = fragmentObserver.propertyMap
        val infoList = fragment.infoKVList
        val avatarDrawee = fragment.requireView().findViewById<SafetySimpleDraweeView>(R.id.userInfoAvatar)
        avatar(avatarDrawee, userModel.portrait, userModel.gender)
        val userModelJson = userModel.rawString
        // A parse failure or a null result falls back to an empty map, so no entry receives a user
        // value.
        val map: Map<*, *> = try {
            getGson().fromJson(userModelJson, LinkedTreeMap::class.java)
        } catch (e: Exception) {
            if (EnvUtils.isDebug) {
                Logger.log(e.toString())
            }
            null
        } ?: emptyMap<Any?, Any?>()
        for (infoBean in infoList) {
            val key = infoBean.key
            val userInfoValue = map[key]?.let { fragment.transformValue(key, it) }
            // Each property is written back to JSON and read again as UserPropertyBean; if that
            // fails, the entry's list and default stay as they were.
            val propertiyValue = propertyMap[key]?.toJson3()?.let {
                try {
                    getGson().fromJson(it, UserPropertyBean::class.java)
                } catch (exception: Exception) {
                    if (EnvUtils.isDebug) {
                        Logger.log(exception.toString())
                    }
                    null
                }
            }
            // Missing or blank values never overwrite what the entry already holds.
            if (!userInfoValue.isNullOrBlank()) {
                infoBean.data.change = true
                infoBean.data.value = userInfoValue
                valuesChanged = true
            }
            if (propertiyValue != null){
                // A property whose list or default is absent resets the entry to an empty list or
                // zero.
                infoBean.list = propertiyValue.list ?: emptyList()
                infoBean.default = propertiyValue.default ?: 0
            }
        }
        if(valuesChanged){
            fragment.updateInfo()
        }
    }
}

/*
 * Rebuilds a profile view's rows on IO each time a user entity is observed. The entity's raw JSON
 * becomes a map that fills the authentication, id and description rows and the "flow" summary of
 * gender, age and field values. A main-thread refresh is posted only when something changed.
 */
package com.galleza.lovemeet.view

import androidx.lifecycle.Observer
import app.common.util.lifecycleScope
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.user.getAge
import com.galleza.lovemeet.util.getGson
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.ingkee.base.env.EnvUtils
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserInfoViewObserver(private val view: UserInfoView) : Observer<UserModelEntity> {

    override fun onChanged(entity: UserModelEntity) {
        view.lifecycleScope.launch(Dispatchers.IO) {
            val raw = entity.rawString
            // Unparseable or null JSON yields an empty map, logged in debug builds only, so every
            // lookup below finds nothing and the rows keep their old content.
            val userInfoRawMap = try {
                getGson().fromJson(raw, LinkedTreeMap::class.java)
            } catch (e: Exception) {
                if (EnvUtils.DEBUG) {
                    Logger.log("$e")
                }
                null
            } ?: emptyMap<String, Any?>()
            var dataChange = false

            val authItems = view.items.filter { listOf("authentication", "id", "description").contains(it.key) }
            var authChange = false
            authItems.forEach {
                // A row is replaced only when its raw value formats to non-blank text; the id row
                // passes false as the extra Text argument, unlike description.
                userInfoRawMap[it.key]?.let { value -> view.formatValue(value) }?.takeIf { r -> r.isNotBlank() }?.also { fieldValue ->
                    authChange = authChange or true
                    when (it.key) {
                        "description" -> {
                            it.content = UserInfoView.UserInfoItem.Text(it.title, UserInfoView.Type.Text, fieldValue)
                        }
                        "id" -> {
                            it.content = UserInfoView.UserInfoItem.Text(it.title, UserInfoView.Type.Text, fieldValue, false)
                        }
                        "authentication" -> {
                            // If the formatted text is not a plain integer string such as "2",
                            // toInt throws and this coroutine ends before any refresh.
                            it.content = UserInfoView.UserInfoItem.Auth(it.title, UserInfoView.Type.Auth, fieldValue.toInt())
                        }
                    }
                }
            }

            val userInfo = ArrayList<String>()
            // 性别年龄显示
            val genderAndAgeInfo = if (entity.gender == 1) "男" else "女"
            val userAge = entity.getAge("")
            userInfo.add("$genderAndAgeInfo  $userAge")

            // 显示个人信息
            view.fieldItems.forEach { field ->
                val fieldValue = userInfoRawMap[field.key]?.let { value -> view.formatValue(value) }
                if (!fieldValue.isNullOrBlank()) {
                    if (field.title.isNotBlank()) {
                        // Titled fields read as "title  value" with two spaces; untitled ones add
                        // the value alone.
                        userInfo.add("${field.title}  $fieldValue")
                    } else {
                        userInfo.add(fieldValue)
                    }
                    dataChange = true
                }
            }

            val userInfoItem = view.items.firstOrNull { it.key == "flow" }
            var userInfoChange = false
            userInfoItem?.apply {
                content = UserInfoView.UserInfoItem.Flow(title, UserInfoView.Type.Flow, userInfo)
                userInfoChange = true
            }
            // The gender and age line is always added, so any existing flow row makes
            // userInfoChange true and forces a refresh.
            if (dataChange or authChange or userInfoChange) {
                launch(Dispatchers.Main) {
                    view.refresh()
                }
            }
        }
    }
}

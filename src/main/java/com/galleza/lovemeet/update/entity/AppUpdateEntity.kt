package com.galleza.lovemeet.update.entity

import com.galleza.common.appupdate.entity.UpdateEntity

/** An update as the app's prompt shows it. */
class AppUpdateEntity(
    val updateId: Int,
    val title: String,
    val updateContent: String,
    val isForce: Boolean,
    val positiveText: String = "立即更新",
    val negativeText: String = "以后再说"
) : UpdateEntity()

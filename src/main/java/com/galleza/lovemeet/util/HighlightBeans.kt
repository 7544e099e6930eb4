package com.galleza.lovemeet.util

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One highlight of a text: inclusive [start, end] ranges and the actions run on them; baseActions
 * stand in when the actions are rejected.
 */
class HighlightBean(
    val ranges: List<List<Int>> = emptyList(),
    val actions: List<ActionBean> = emptyList(),
    @SerializedName("base_actions")
    val baseActions: List<ActionBean>? = null
) : ProguardKeep

/** An action by name (color, img, replace, router) with its parameters as JSON. */
class ActionBean(val name: String = "", val param: String? = null) : ProguardKeep

class DefaultColorActionBean(val textColor: String = "") : ActionParamBean

class DefaultImageActionBean(val url: String = "", val width: Int = 0) : ActionParamBean

class DefaultReplaceActionBean(val text: String? = null) : ActionParamBean

class DefaultRouterActionBean(val links: String = "") : ActionParamBean

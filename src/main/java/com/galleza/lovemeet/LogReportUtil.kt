package com.galleza.lovemeet

import com.galleza.lovemeet.networkretrofit.BaseData
import com.galleza.lovemeet.networkretrofit.ReportEventParam
import com.galleza.lovemeet.networkretrofit.apiReportEvent

/** Reports a tap on one's own post's menu as a client event (api/event/report). */
object LogReportUtil {

    class Builder {
        private var event: ReportEventParam? = null

        fun setEvent(event: ReportEventParam) = apply { this.event = event }

        fun report() {
            event?.let { apiReportEvent(it) }
        }
    }

    /** The events, each with where it was tapped. */
    object RReportHelper {
        const val me_homepage_dynamic_put_out_setting = "me_homepage_dynamic_put_out_setting"
        const val me_homepage_dynamic_setting_pop1 = "me_homepage_dynamic_setting_pop1"

        fun me_homepage_dynamic_put_out_setting_click(src: String) =
            ReportEventParam("me_homepage_dynamic_put_out_setting_click", src, BaseData())

        fun me_homepage_dynamic_setting_delete_click(src: String) =
            ReportEventParam("me_homepage_dynamic_setting_delete_click", src, BaseData())
    }
}

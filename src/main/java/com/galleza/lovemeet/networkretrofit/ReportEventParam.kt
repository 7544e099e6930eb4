package com.galleza.lovemeet.networkretrofit

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The data of a reported event; each event's class names its fields. */
open class BaseData : ProguardKeep

/** One client event for api/event/report: its name, where it came from and its data. */
class ReportEventParam(val ev: String, val src: String, val data: BaseData) : ProguardKeep

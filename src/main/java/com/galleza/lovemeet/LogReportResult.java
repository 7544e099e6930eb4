package com.galleza.lovemeet;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/** Response of LogReportModel.uploadLogURL: the code and message only. */
public class LogReportResult extends BaseModel {
}

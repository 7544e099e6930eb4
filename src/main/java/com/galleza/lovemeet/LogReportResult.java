/*
 * Empty response model for the log report request, adding nothing to BaseModel.
 */
package com.galleza.lovemeet;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class LogReportResult extends BaseModel {
}

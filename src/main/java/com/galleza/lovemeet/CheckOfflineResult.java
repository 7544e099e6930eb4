/*
 * Response model for the offline check request, carrying one integer log_flag.
 */
package com.galleza.lovemeet;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class CheckOfflineResult extends BaseModel {
    public int log_flag;
}

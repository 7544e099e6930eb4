/*
 * Wraps a NetworkDiagnoseConfig as the data field of a BaseModel subclass.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig

data class HostUpdateData(val data: NetworkDiagnoseConfig) : BaseModel()

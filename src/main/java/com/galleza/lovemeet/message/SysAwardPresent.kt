/*
 * Exposes the award API's fetchSysAward as fetchUserMessages, returning its result unchanged.
 */
package com.galleza.lovemeet.message

import app.user.api.SysAwardApi
import com.cynorex.network.BaseModel

suspend fun SysAwardApi.fetchUserMessages(): BaseModel<*> {
    return fetchSysAward()
}

/*
 * Wraps the service call that loads user gifts, suspending until done.
 */
package com.galleza.lovemeet

import app.api.v1.GiftService
import com.galleza.lovemeet.http.ApiResourceUserGiftsBean

private suspend fun GiftService.fetchUserGifts(): ApiResourceUserGiftsBean = apiResourceUserGifts()

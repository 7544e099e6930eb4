/*
 * Wraps the service call that loads the gift resource, suspending until done.
 */
package com.galleza.lovemeet

import app.api.v1.GiftService
import com.galleza.lovemeet.http.ApiResourceGiftBean

private suspend fun GiftService.fetchGiftResource(): ApiResourceGiftBean = apiResourceGift()

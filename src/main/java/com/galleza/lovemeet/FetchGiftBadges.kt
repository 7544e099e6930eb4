/*
 * Wraps the service call that loads gift badge resources, suspending until done.
 */
package com.galleza.lovemeet

import app.api.v1.GiftService
import com.galleza.lovemeet.http.GiftBadgeResources

private suspend fun GiftService.fetchGiftBadges(): GiftBadgeResources = apiResourceGiftBadge()

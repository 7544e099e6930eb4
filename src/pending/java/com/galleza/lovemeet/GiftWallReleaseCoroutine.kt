/*
 * Waits 100 ms, then releases the activity's gift wall if getPGiftWall returns one.
 */
package com.galleza.lovemeet

import kotlinx.coroutines.delay

class GiftWallReleaseCoroutine(private val activity: GroupChatActivity) {
    suspend operator fun invoke() {
        delay(100)
        GroupChatActivity.getPGiftWall(activity)?.release()
    }
}

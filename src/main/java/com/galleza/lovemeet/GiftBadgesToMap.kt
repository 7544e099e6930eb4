/*
 * Turns a badge response into a map from icon id to icon picture.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.GiftBadgeResources

internal object GiftBadgesToMap : Function1<GiftBadgeResources, Map<Int, String>?> {
    override fun invoke(result: GiftBadgeResources): Map<Int, String>? {
        // A null badge list yields null, not an empty map. A repeated iconId keeps the later
        // picture at the first one's position.
        return result.giftBadges?.let { badges ->
            LinkedHashMap<Int, String>().also {
                for (bean in badges) {
                    it[bean.iconId] = bean.iconPic
                }
            }
        }
    }
}

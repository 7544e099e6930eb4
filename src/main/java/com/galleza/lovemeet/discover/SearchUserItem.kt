/*
 * Holds one user search result, and its user defaults to a new SimpleUser().
 */
package com.galleza.lovemeet.discover

import com.quavatro.ingkee.base.utils.ProguardKeep

data class SearchUserItem(
        val user: SimpleUser = SimpleUser()
) : ProguardKeep

/*
 * Holds one SearchUser, built from a new default SearchUser when none is passed.
 */
package com.galleza.lovemeet.search

import com.quavatro.ingkee.base.utils.ProguardKeep

class SearchUserItem : ProguardKeep {
    val user: SearchUser
   constructor(user: SearchUser = SearchUser()) {
       this.user=user
   }
}

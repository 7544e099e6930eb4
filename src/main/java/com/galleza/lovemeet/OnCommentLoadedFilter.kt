/*
 * A predicate that keeps only wrappers whose type equals 5.
 */
package com.galleza.lovemeet

object OnCommentLoadedFilter : (TimelinePostActivity.Wrapper<*>) -> Boolean {
    override fun invoke(it: TimelinePostActivity.Wrapper<*>): Boolean {
        return it.type == 5
    }
}

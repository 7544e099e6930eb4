/*
 * Equality test for distinctUntilChanged on timeline emissions: a later error always counts as a
 * change and passes, otherwise both lists go through BaseModelEntity.isSame.
 */
package com.galleza.lovemeet.repository.user.glue

import app.repository.entity.BaseModelEntity
import com.galleza.lovemeet.repository.user.UserTimelineWrapper
import rx.functions.Func2

internal object TimelinesComparator : Func2<UserTimelineWrapper, UserTimelineWrapper, Boolean> {

        override fun call(t1: UserTimelineWrapper, t2: UserTimelineWrapper): Boolean {
            return when {
                !t2.isError -> BaseModelEntity.isSame(t1.timelines, t2.timelines)
                else -> false
            }
        }

    }

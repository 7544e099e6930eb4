/*
 * Returns a new ParentViewModelFactory on each invocation as a function.
 */
package com.galleza.lovemeet

object ParentViewModelFactoryProvider: () -> ParentViewModelFactory {
    override fun invoke(): ParentViewModelFactory {
        return ParentViewModelFactory()
    }
}

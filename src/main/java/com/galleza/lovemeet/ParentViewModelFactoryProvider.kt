/*
 * A function object that returns a new ParentViewModelFactory on every call.
 */
package com.galleza.lovemeet

object ParentViewModelFactoryProvider : () -> ParentViewModelFactory {
    override fun invoke(): ParentViewModelFactory {
        return ParentViewModelFactory()
    }
}

/*
 * Returns a new ParentViewModelFactory on each call, and that factory throws on every create.
 */
package com.galleza.lovemeet.message

object ParentViewModelFactoryProvider : () -> ParentViewModelFactory {
    override fun invoke(): ParentViewModelFactory {
        return ParentViewModelFactory()
    }
}

/*
 * Works as a no-argument function that builds a new ParentViewModelFactory on every call.
 */
package com.galleza.lovemeet

class ParentViewModelFactoryProvider : () -> ParentViewModelFactory {
    override fun invoke(): ParentViewModelFactory {
        return ParentViewModelFactory()
    }
}

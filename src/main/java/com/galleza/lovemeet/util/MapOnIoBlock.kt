/*
 * Adapts a plain function to a suspend function, calling it directly in the caller's context.
 */
package com.galleza.lovemeet.util

class MapOnIoBlock<X, Y>(private val transform: (X) -> Y) : suspend (X) -> Y {
    override suspend operator fun invoke(input: X): Y {
        return transform(input)
    }
}

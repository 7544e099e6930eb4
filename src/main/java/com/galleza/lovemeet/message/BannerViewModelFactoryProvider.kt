/*
 * A function value that returns a new BannerViewModelFactory on every invocation.
 */
package com.galleza.lovemeet.message

val BannerViewModelFactoryProvider: () -> BannerViewModelFactory = {
    BannerViewModelFactory()
}

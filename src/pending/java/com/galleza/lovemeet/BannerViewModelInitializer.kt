/*
 * A singleton function object that creates a new BannerViewModelFactory on each call.
 */
package com.galleza.lovemeet

object BannerViewModelInitializer : () -> BannerViewModelFactory {
    override fun invoke() = BannerViewModelFactory()
}

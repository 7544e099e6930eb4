/*
 * Supplies a new BeautySettingViewModelFactory each time it is invoked.
 */
package com.galleza.lovemeet.link

object BeautySettingFactoryProvider : Function0<BeautySettingViewModelFactory> {
    override fun invoke(): BeautySettingViewModelFactory {
        return BeautySettingViewModelFactory()
    }
}

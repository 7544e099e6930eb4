/*
 * Function object that runs showDetailWithOpenAnim on its dialog when invoked.
 */
package com.galleza.lovemeet.family.red_package

class ShowDetailWithOpenAnimRef(private val dialog: RedPackageOpenDialog) : () -> Unit {

    override fun invoke() {
        dialog.showDetailWithOpenAnim()
    }
}

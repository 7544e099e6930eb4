/*
 * Click handler that forwards to onBackPressed and ignores the View argument.
 */
package com.galleza.lovemeet.family.create

import android.view.View

fun FamilyCreateOrEditActivity.onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
    onBackPressed()
}

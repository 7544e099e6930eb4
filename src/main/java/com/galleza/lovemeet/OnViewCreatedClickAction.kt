/*
 * Pops the fragment's navigation back stack, returning to the previous destination.
 */
package com.galleza.lovemeet

import androidx.navigation.fragment.findNavController

class OnViewCreatedClickAction(private val fragment: UserTimelineFragment) {
    fun run() {
        fragment.findNavController().popBackStack()
    }
}

/*
 * The review stage of verification, showing a fixed layout whose only action is the back button.
 */
package com.galleza.lovemeet.user.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.view.TimelineTitleBar

/** The photos were sent and are under review; back closes the screen. */
class UserVerifyOngoingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.user_verify_ongoing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Finishes the activity rather than stepping back, so back from here leaves verification
        // instead of going back to the photos.
        view.findViewById<TimelineTitleBar>(R.id.titleBar).setLeftClick { requireActivity().finish() }
    }
}

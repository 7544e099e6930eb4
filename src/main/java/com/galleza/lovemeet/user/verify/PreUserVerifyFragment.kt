package com.galleza.lovemeet.user.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.viewmodel.ViewModelHelper
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.view.TimelineTitleBar

/**
 * The introduction to verification: start goes on to the photos, back calls [onCancel] and closes.
 * One the system restores has no [onCancel] until the screen puts its own in its place.
 */
class PreUserVerifyFragment(private val onCancel: () -> Unit = {}) : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.pre_user_verify, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = ViewModelHelper.of(requireActivity())[UserVerifyModel::class.java]
        view.findViewById<TimelineTitleBar>(R.id.titleBar).setLeftClick {
            onCancel()
            requireActivity().finish()
        }
        view.findViewById<View>(R.id.start).setOnClickListener { model.stage.value = 2 }
    }
}

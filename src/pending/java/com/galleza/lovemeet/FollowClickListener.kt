package com.galleza.lovemeet

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.common.base.ui.view.click.ClickDebouncer
import com.galleza.common.ui.dialog.IkLoadingDialog
import app.user.data.SocialRepository
import com.galleza.lovemeet.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FollowClickListener(private val fragment: UserInfoFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isDebounced(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val dialog = IkLoadingDialog.Builder(fragment.requireActivity())
                .setCancelable(true)
                .create()
            val userInfoFollow = fragment.requireView().findViewById<LinearLayout>(R.id.userInfoFollow)
            val targetUserId = fragment.userInfo.userId
            // The view's selected state stands for "already following": selected sends an
            // unfollow, unselected sends a follow.
            val liveData = if (userInfoFollow.isSelected) {
                SocialRepository.unFollowUser(targetUserId)
            } else {
                SocialRepository.followUser(targetUserId)
            }
            // Tied to viewLifecycleOwner, so no result is delivered after the fragment's view is
            // destroyed.
            liveData.observe(fragment.viewLifecycleOwner, object : Observer<BaseResult<Boolean>> {
                override fun onChanged(baseResult: BaseResult<Boolean>) {
                    dialog.dismiss()
                    when (baseResult) {
                        is SuccessResult -> {
                            userInfoFollow.let {
                                // Flipped only on SuccessResult, so the selected state changes
                                // only after the repository confirms; failures leave it unchanged
                                // and show a toast.
                                it.isSelected = !it.isSelected
                            }
                        }
                        else -> showToast(baseResult.message)
                    }
                }
            })
        }
        job.attachView(v)
    }
}

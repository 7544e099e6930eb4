/*
 * Toggles following of the fragment's user on click. The selected state of the userInfoFollow
 * layout picks unfollow or follow, and a loading dialog is created. The repository's LiveData
 * result then flips that state when it reports success.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.common.ui.dialog.IkLoadingDialog
import app.user.data.SocialRepository
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FollowClickListener(private val fragment: UserInfoFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isDebounced(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The dialog is dismissed in onChanged for every result, whether it succeeded or not.
            val dialog = IkLoadingDialog.Builder(fragment.requireActivity())
                .setCancelable(true)
                .create()
            val userInfoFollow = fragment.requireView().findViewById<LinearLayout>(R.id.userInfoFollow)
            val targetUserId = fragment.userInfo.userId
            // A selected layout is treated as followed, so it calls unFollowUser and a true result
            // deselects it; a deselected layout calls followUser instead.
            val liveData = if (userInfoFollow.isSelected) {
                SocialRepository.unFollowUser(targetUserId)
            } else {
                SocialRepository.followUser(targetUserId)
            }
            // Observing with viewLifecycleOwner stops delivery once the fragment's view is
            // destroyed, so the captured layout is not touched afterward.
            liveData.observe(fragment.viewLifecycleOwner, object : Observer<Boolean> {
                override fun onChanged(success: Boolean) {
                    dialog.dismiss()
                    if (success) {
                        userInfoFollow.let {
                            // Flipped only on success, so the selected state changes only after
                            // the repository confirms; on a failure the repository shows a toast
                            // and the state stays.
                            it.isSelected = !it.isSelected
                        }
                    }
                }
            })
        }
        job.attachView(v)
    }
}

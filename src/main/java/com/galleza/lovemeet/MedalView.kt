/*
 * A horizontal row showing an official badge and an authentication badge, inflated from a layout
 * in init. Both setters apply one rule, taking plain flags or a UserModel.
 */
package com.galleza.lovemeet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.android.synthetic.main.miao_user_medal_layout.view.*

class MedalView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attr, defStyleAttr) {

    init {
        View.inflate(context, R.layout.miao_user_medal_layout, this)
        orientation = LinearLayout.HORIZONTAL
    }

    fun setMedal(official: Boolean, authenticated: Boolean) {
        userMadelOfficial.visibility = if (official) VISIBLE else GONE
        // The official badge takes priority. For example, official=true hides the authentication
        // badge, while official=false with authenticated=true shows only the authentication badge.
        userMadelAuthentication.visibility = if (official || !authenticated) GONE else VISIBLE
    }

    fun setUser(user: UserModel) {
        userMadelOfficial.visibility = if (user.isOfficial) VISIBLE else GONE
        userMadelAuthentication.visibility = if (user.isOfficial || !user.isAuthentication) GONE else VISIBLE
    }


}

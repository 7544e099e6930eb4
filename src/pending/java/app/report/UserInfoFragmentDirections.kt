package app.report

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.galleza.lovemeet.R

class UserInfoFragmentDirections private constructor() {

    companion object {

        /**
         * Argument-free actions; each call returns a new ActionOnlyNavDirections for its id.
         */
        fun actionFirst(): NavDirections = ActionOnlyNavDirections(R.id.action_first)

        fun actionSecond(): NavDirections = ActionOnlyNavDirections(R.id.action_second)

        fun actionThird(): NavDirections = ActionOnlyNavDirections(R.id.action_third)
    }
}

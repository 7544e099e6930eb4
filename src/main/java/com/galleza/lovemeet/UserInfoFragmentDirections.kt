package com.galleza.lovemeet

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class UserInfoFragmentDirections private constructor() {

    companion object {

        /**
         * Argument-free actions; each call returns a new ActionOnlyNavDirections for its id.
         */
        fun actionFirst(): NavDirections = ActionOnlyNavDirections(R.id.action_first)

        fun actionSecond(): NavDirections = ActionOnlyNavDirections(R.id.action_second)

        fun actionThird(): NavDirections = ActionOnlyNavDirections(R.id.action_third)

        fun actionGlobalUserActions(): NavDirections = ActionOnlyNavDirections(R.id.action_global_user_actions)

        /** From a profile row to the editor of the fields it shows. */
        fun navigationAction(): NavDirections = actionGlobalUserActions()

        /** From the profile fields' row to their editor. */
        fun actionToFlow(): NavDirections = actionGlobalUserActions()
    }
}

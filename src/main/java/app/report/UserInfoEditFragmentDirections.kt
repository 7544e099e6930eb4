/*
 * Builds navigation directions from the user info edit screen to its birth editor and its text
 * editor. Callers use the companion functions, which return private NavDirections classes. Each
 * class pairs a fixed action id with a Bundle of its arguments. Its equals and hashCode compare
 * those arguments, so two directions built with the same values are equal.
 */
package app.report

import android.os.Bundle
import androidx.navigation.NavDirections
import com.galleza.lovemeet.R

/**
 * The private constructor leaves the companion functions as the only way to get directions.
 */
class UserInfoEditFragmentDirections private constructor() {

    companion object {

        fun actionToUserInfoEditBirth(key: String): NavDirections = ActionUserInfoEditFragmentToUserInfoEditBirthFragment(key)

        fun actionToUserInfoEditText(key: String, title: String, maxLength: Int, lines: Int): NavDirections = ActionUserInfoEditFragmentToUserInfoEditTextFragment(key, title, maxLength, lines)
    }

    private class ActionUserInfoEditFragmentToUserInfoEditTextFragment(val key: String, val title: String, val maxLength: Int, val lines: Int) : NavDirections {

        override fun getActionId(): Int = R.id.action_user_info_edit_fragment_to_user_info_edit_text_fragment

        /**
         * Builds a new Bundle on each call; the target screen must read the keys "key", "title",
         * "maxLength" and "lines" under exactly these names.
         */
        override fun getArguments(): Bundle = Bundle().apply {
                this.putString("key", key)
                this.putString("title", title)
                this.putInt("maxLength", maxLength)
                this.putInt("lines", lines)
            }

        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + maxLength.hashCode()
            result = 31 * result + lines.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionUserInfoEditFragmentToUserInfoEditTextFragment(key=$key, title=$title, maxLength=$maxLength, lines=$lines)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionUserInfoEditFragmentToUserInfoEditTextFragment) return false
            // Fields are compared one by one, and the first mismatch returns false.
            if (!this.key.equals(other.key)) return false
            if (!this.title.equals(other.title)) return false
            if (!this.maxLength.equals(other.maxLength)) return false
            if (!this.lines.equals(other.lines)) return false
            return true
        }
    }

    private class ActionUserInfoEditFragmentToUserInfoEditBirthFragment(val key: String) : NavDirections {

        override fun getActionId(): Int = R.id.action_user_info_edit_fragment_to_user_info_edit_birth_fragment

        /**
         * Carries only the key, stored under the name "key".
         */
        override fun getArguments(): Bundle = Bundle().apply {
                this.putString("key", key)
            }

        override fun hashCode(): Int {
            return key.hashCode()
        }

        override fun toString(): String {
            return "ActionUserInfoEditFragmentToUserInfoEditBirthFragment(key=$key)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionUserInfoEditFragmentToUserInfoEditBirthFragment) return false
            if (!this.key.equals(other.key)) return false
            return true
        }
    }
}

/*
 * Shows or hides the soft keyboard through the input method manager. Every alias ends in show,
 * hide or the activity-and-token hideKeyboard. A null view makes show and hide return without
 * doing anything, and a null context falls back to the view's own.
 */
package support.view.input.keyboard

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows the soft keyboard for a view, or hides it. */
object KeyboardUtil {

    private fun imm(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    @JvmOverloads
    fun show(view: View?, context: Context? = view?.context) {
        view ?: return
        // The view takes focus first so that it is the one the keyboard is shown for;
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        view.requestFocus()
        imm(context ?: view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    @JvmOverloads
    fun hide(view: View?, context: Context? = view?.context) {
        view ?: return
        // Hides by the view's window token, so any view in the same window closes the keyboard.
        imm(context ?: view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity, token: IBinder?) {
        // The token is passed on as given, with no null check.
        imm(activity).hideSoftInputFromWindow(token, 0)
    }

    @JvmStatic fun showKeyboard(view: View?) = show(view)
    @JvmStatic fun showKeyboard(context: Context, view: View?) = show(view, context)
    @JvmStatic fun showSoftInput(view: View?) = show(view)
    @JvmStatic fun hideKeyboard(view: View?) = hide(view)
    @JvmStatic fun hideSoftKeyboard(view: View?) = hide(view)
    @JvmStatic fun hideSoftInput(view: View?) = hide(view)
}

/** Hides the soft keyboard this view has open. */
fun View.hideKeyboard() = KeyboardUtil.hideKeyboard(this)

/*
 * Wraps a Kotlin function as a View.OnClickListener, passing the clicked view to it.
 */
package app.report

import android.view.View

class FunctionClickListener(val action: (View) -> Unit) : View.OnClickListener {
	
	override fun onClick(v: View) {
		action(v)
	}
}

/*
 * Each click passes the clicked View straight to the stored lambda, with no filtering.
 */
package roll.screen

import android.view.View

/**
 * description: lambda转换辅助类，转换为View.OnClickListener
 *
 * @see View.OnClickListener
 */
class ClickCallbackAdapter(private val callback: (View) -> Unit) : View.OnClickListener {

  override fun onClick(v: View) {
    callback.invoke(v)
  }
}

/*
 * Declares a nested callback receiving an event code, a listener and a view.
 */
package app.reddot.anim;

import android.view.View;

public interface RedDotListener {
  interface Callback {
    void dispatch(int event, RedDotListener listener, View view);
  }
}

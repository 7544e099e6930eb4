/*
 * Declares show and hide actions taking a context and message, plus variants that also take a
 * title.
 */
package app.registry.callback;

import android.content.Context;

public interface ContextActions {
    void show(Context ctx, String message);
    void hide(Context ctx, String message);

    void showWithTitle(Context ctx, String title, String message);
    void hideWithTitle(Context ctx, String title, String message);
}

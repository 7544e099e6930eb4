/*
 * Carries an action string plus an optional Bundle; FastLoginController branches on both fields.
 */
package app.login.event;

import android.os.Bundle;

public class LoginActionEvent {
    public String action;
    public Bundle extras;

    public LoginActionEvent(String action, Bundle extras) {
        this.action = action;
        this.extras = extras;
    }
}

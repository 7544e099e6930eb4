package app.base.framework.module.user;

/** Told when an account signs in and before it signs out. */
public abstract class LoginListener {

    public void afterLogin() {
    }

    public void beforeLogout() {
    }
}

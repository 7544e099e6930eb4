/*
 * Declares an empty class with no fields or methods.
 */
package app.login.event;

public class LoginEventBase {
}

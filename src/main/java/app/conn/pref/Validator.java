/*
 * A single-method check that TimeoutPref uses to accept or reject a value, such as
 * ConnTimeouts.rangeValidator.
 */
package app.conn.pref;

public interface Validator<T> {
    boolean validate(T value);
}

/*
 * Declares an empty interface with no methods or constants.
 */
package j.g.b.callback;

public interface Marker {
}

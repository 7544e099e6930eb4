/*
 * Declares an empty class with no fields or methods of its own.
 */
package j.g.b.placeholder;

public class Placeholder {
}

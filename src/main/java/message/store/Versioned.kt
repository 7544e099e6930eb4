/*
 * Contract for objects that take a numeric version through setVersion.
 */
package message.store

interface Versioned<T> {
    fun setVersion(version:Long)
}

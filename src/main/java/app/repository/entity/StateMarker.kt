/*
 * Empty marker interface with no members for types to implement.
 */
package app.repository.entity

interface StateMarker {
}

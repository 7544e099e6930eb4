/*
 * Declares a member-less interface; implementing it only adds the type.
 */
package app.contract

interface EmptyMarker

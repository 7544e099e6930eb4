/*
 * Empty abstract base type for action markers; declares no members.
 */
package app.repository.action

abstract class ActionMarker

/*
 * Empty abstract base for action payloads, generic in an unconstrained E.
 */
package app.repository.action

abstract class ActionPayload<E>

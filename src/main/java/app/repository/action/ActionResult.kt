/*
 * Empty abstract base for action results, generic in T.
 */
package app.repository.action

abstract class ActionResult<T>

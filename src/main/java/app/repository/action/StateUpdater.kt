/*
 * Subclasses produce a new snapshot of type M from a state and a payload.
 */
package app.repository.action

abstract class StateUpdater<M : StateSnapshot, N : ActionPayload<*>> {
    abstract fun apply(state: M, payload: N): M
}

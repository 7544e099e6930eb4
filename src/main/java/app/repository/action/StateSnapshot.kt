/*
 * Abstract base for state snapshots, used by StateUpdater and VersionTracker.
 */
package app.repository.action

abstract class StateSnapshot(version: Long = 0L) {

    fun setVersion(version: Long) {
    }
}

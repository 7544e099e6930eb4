/*
 * Base for entities that carry a transient status code and error text. Helpers test the code
 * against the success, refresh and error constants.
 */
package app.repository.entity

abstract class EntityState {

    companion object {
        const val STATE_SUCCESS = 0

        const val STATE_REFRESH = 1

        /**
         * Error codes build on the 0x10000 base; e.g. STATE_ERROR_FRIENDS = 0x10000 + 0x300 + 2 =
         * 0x10302.
         */
        const val STATE_ERROR_USER = 0x10000
        const val STATE_ERROR_ONLINE = STATE_ERROR_USER + 0x00100
        const val STATE_ERROR_CARDS = STATE_ERROR_USER + 0x00200
        const val STATE_ERROR_SOCIAL = STATE_ERROR_USER + 0x00300
        const val STATE_ERROR_RELATIONS = STATE_ERROR_SOCIAL + 1
        const val STATE_ERROR_FRIENDS = STATE_ERROR_SOCIAL + 2
        const val STATE_ERROR_TIMELINE = STATE_ERROR_SOCIAL + 3
        const val STATE_ERROR_CAVALIER = STATE_ERROR_SOCIAL + 4
    }

    /**
     * Transient, so ObjectBox does not persist it; a new instance starts at success.
     */
    @io.objectbox.annotation.Transient
    var _state: Int = STATE_SUCCESS

    @io.objectbox.annotation.Transient
    var _error: String = ""

    open fun isError(): Boolean =
            isState(STATE_ERROR_USER, STATE_ERROR_ONLINE, STATE_ERROR_CARDS, STATE_ERROR_SOCIAL,
                    STATE_ERROR_RELATIONS, STATE_ERROR_FRIENDS, STATE_ERROR_TIMELINE, STATE_ERROR_CAVALIER)

    open fun isRefresh(): Boolean = isState(STATE_REFRESH)

    fun isState(vararg state: Int): Boolean = state.contains(_state)
}

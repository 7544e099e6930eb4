/*
 * Base for updaters sharing a MessageRepository; subclasses implement both updates, optionally
 * reporting StrategyStatus through a callback.
 */
package app.report

import com.galleza.lovemeet.StrategyStatus
import message.store.MessageRepository

abstract class StrategyUpdater(val repository: MessageRepository) {

    abstract fun updateHistory(callback: ((StrategyStatus) -> Unit)? = null)

    abstract fun updateFirst(callback: ((StrategyStatus) -> Unit)? = null)

}

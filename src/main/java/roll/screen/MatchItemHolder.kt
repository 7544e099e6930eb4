/*
 * A row model: type 1 shows the bean, and any other type shows placeholder text.
 */
package roll.screen

import com.galleza.lovemeet.link.model.MatchItemBean

class MatchItemHolder(val type: Int = 0, val bean: MatchItemBean? = null)

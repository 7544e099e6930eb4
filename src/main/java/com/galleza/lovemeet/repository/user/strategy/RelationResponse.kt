/*
 * Holds a relation string whose default is the text "null", not Kotlin null.
 */
package com.galleza.lovemeet.repository.user.strategy

import com.quavatro.ingkee.common.plugin.model.BaseModel

class RelationResponse(
    val relation: String = "null"
) : BaseModel()

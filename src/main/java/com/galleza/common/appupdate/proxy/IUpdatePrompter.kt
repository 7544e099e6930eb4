package com.galleza.common.appupdate.proxy

import com.galleza.common.appupdate.entity.PromptEntity
import com.galleza.common.appupdate.entity.UpdateEntity

/** Shows the result of a check to the user. */
interface IUpdatePrompter {
    fun showPrompt(updateEntity: UpdateEntity, updateProxy: IUpdateProxy, promptEntity: PromptEntity)
}

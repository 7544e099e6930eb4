/*
 * Wraps a required UserPhotoBean as the data payload of a BaseModel.
 */
package com.galleza.lovemeet.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel
import share.model.UserPhotoBean

data class AlbumDataBean(val data: UserPhotoBean) : BaseModel()

/*
 * Holds a photo list so it can be sent to the album service later, in one suspend call.
 */
package com.galleza.lovemeet

import app.api.v1.UserPhotoService as AlbumService
import com.galleza.lovemeet.http.ApiUserAddPhotoList
import com.cynorex.network.BaseModel

class AddPhotoRequest(private val photoList: ApiUserAddPhotoList) {
    suspend fun invoke(service: AlbumService): BaseModel<*> {
        return service.addPhoto(photoList)
    }
}

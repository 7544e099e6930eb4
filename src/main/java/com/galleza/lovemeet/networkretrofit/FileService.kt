package com.galleza.lovemeet.networkretrofit

import com.quavatro.ingkee.common.plugin.model.BaseModel
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** Uploads to the upload host; the answer carries the URL the file is stored under. */
interface FileService {
    @POST
    suspend fun upload(@Url url: String, @Body body: RequestBody): UploadBean

    @POST
    suspend fun upload(@Url url: String, @Body body: RequestBody, @Query("product") product: String, @Query("sufix") sufix: String): UploadBean
}

class UploadBean : BaseModel() {
    var url: String? = null
}

/** The outcome of one upload: the answer, or the exception that stopped it. */
class UploadWrapper(val bean: UploadBean?) {
    var exception: Exception? = null

    val isSuccess get() = bean?.isSuccess == true && !bean.url.isNullOrBlank()
    val url get() = bean?.url
    val errorMessage get() = bean?.error_msg ?: exception?.message
}

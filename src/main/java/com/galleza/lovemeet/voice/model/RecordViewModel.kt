package com.galleza.lovemeet.voice.model

import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.networkretrofit.UploadType
import com.galleza.lovemeet.networkretrofit.UploadWrapper
import com.galleza.lovemeet.voice.http.RecordModel
import rx.Observable
import rx.schedulers.Schedulers

/** The take being made (its file and length) and the card being published from it. */
class RecordViewModel : BaseViewModel() {

    enum class Status {
        START, PROCESS, SUCCESS, FAILED;

        var arg1 = 0
        var arg2 = 0
    }

    val publish = MutableLiveData<VoiceCard>()

    private val model = RecordModel(this)
    private var path = ""
    private var duration = 0f

    fun path(): String = path

    fun duration(): Float = duration

    fun addRecord(path: String, duration: Float) {
        this.path = path
        this.duration = duration
    }

    fun resetUserData() {
        path = ""
        duration = 0f
    }

    /** Uploads the voice file off the main thread; the wrapper tells how it went. */
    fun upload(path: String): Observable<UploadWrapper?> =
        Observable.fromCallable { UploadType.VOICE.uploadSync(path, null) }.subscribeOn(Schedulers.io())

    fun create(card: VoiceCard) = model.create(card)
}

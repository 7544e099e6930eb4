/*
 * Hand-written KMutableProperty0 for a bound activity's voiceRecord, so code expecting a property
 * reference can get and set it without reflection lookup.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.present.PVoiceRecord
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference to the activity's voiceRecord, read and written through the bound receiver.
 */
internal class PVoiceRecordReference(activity: IMMessageListActivity) : MutablePropertyReference0(activity) {

    override fun get(): Any? = (receiver as IMMessageListActivity).voiceRecord

    override fun getOwner(): KDeclarationContainer = IMMessageListActivity::class

    override val name: String get() = "voiceRecord"

    /**
     * JVM name and descriptor of the Kotlin getter, which identify the backing property to Kotlin
     * reflection.
     */
    override fun getSignature(): String = "getVoiceRecord()Lcom/galleza/lovemeet/present/PVoiceRecord;"

    /**
     * The cast is to a non-null type, so setting null or another type throws.
     */
    override fun set(value: Any?) {
        (receiver as IMMessageListActivity).voiceRecord = value as PVoiceRecord
    }
}

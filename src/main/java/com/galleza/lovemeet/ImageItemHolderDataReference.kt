/*
 * Exposes the data property of one bound ImageItemHolder as a Kotlin mutable property reference:
 * get and set cast the stored receiver and read or write data, while name, owner and signature
 * describe that property.
 */
package com.galleza.lovemeet

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ImageItemHolderDataReference(receiver: TimelinePostActivity.ImageItemHolder) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as TimelinePostActivity.ImageItemHolder).data
    }

    /**
     * Any value that is not ImageData throws ClassCastException here.
     */
    override fun set(value: Any?) {
        (receiver as TimelinePostActivity.ImageItemHolder).data = value as ImageData
    }

    override val name: String
        get() = "data"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(TimelinePostActivity.ImageItemHolder::class.java)
    }

    override fun getSignature(): String {
        return "getData()Lcom/galleza/lovemeet/ImageData;"
    }
}

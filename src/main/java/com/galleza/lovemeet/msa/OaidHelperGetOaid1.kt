/*
 * Acts as a bound, mutable property reference to an OaidHelper's keep property, reading and
 * writing it on the receiver passed in. Name, owner and signature describe that property for
 * Kotlin reflection.
 */
package com.galleza.lovemeet.msa

import app.oaid.OaidHelper
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound mutable reference to the `keep` property of an [OaidHelper].
 */
class OaidHelperGetOaid1(oaidHelper: OaidHelper?) : MutablePropertyReference0(oaidHelper) {
    override fun get(): Any {
        return (receiver as OaidHelper).keep
    }

    override fun set(value: Any?) {
        (receiver as OaidHelper).keep = value as String
    }

    override val name: String
        get() = "keep"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(OaidHelper::class.java)
    }

    override fun getSignature(): String {
        return "getKeep()Ljava/lang/String;"
    }
}

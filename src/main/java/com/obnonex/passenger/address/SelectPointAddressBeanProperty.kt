/*
 * Bound mutable property reference on a SelectPointActivity instance. get and set cast receiver
 * and reach mAddressBean directly. name, getSignature and getOwner report the property's name, its
 * JVM getter signature and its declaring KClass to Kotlin reflection.
 */
package com.obnonex.passenger.address

import com.obnonex.passenger.bean.response.AddressResponse
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to [SelectPointActivity.mAddressBean].
 */
internal class SelectPointAddressBeanProperty(activity: SelectPointActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as SelectPointActivity).mAddressBean
    }

    /**
     * value is cast to AddressResponse?, so null is stored, and a value of any other type throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as SelectPointActivity).mAddressBean = value as AddressResponse?
    }

    override val name: String get() {
        return "mAddressBean"
    }

    override fun getSignature(): String {
        return "getMAddressBean()Lcom/obnonex/passenger/bean/response/AddressResponse;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SelectPointActivity::class.java)
    }
}

package com.obnonex.passenger.address

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to [SelectStartOrEndPointActivity.mList].
 */
internal class SelectStartOrEndPointListPropertyAltThree(activity: SelectStartOrEndPointActivity) : MutablePropertyReference0(activity) {
    /**
     * The receiver must be a SelectStartOrEndPointActivity, or this cast throws.
     */
    override fun get(): Any? {
        return (receiver as SelectStartOrEndPointActivity).mList
    }

    override fun set(value: Any?) {
        (receiver as SelectStartOrEndPointActivity).mList = value as List<*>?
    }

    override val name: String get() {
        return "mList"
    }

    /**
     * The erased signature gives a raw List, so set accepts any List.
     */
    override fun getSignature(): String {
        return "getMList()Ljava/util/List;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SelectStartOrEndPointActivity::class.java)
    }
}

/*
 * Generic result callback for ChatManager operations; success data may be null.
 */
package com.obnonex.passenger.message.callback

interface ChatResultCallback<T> {

    fun onSuccess(t: T?)

    fun onError()
}

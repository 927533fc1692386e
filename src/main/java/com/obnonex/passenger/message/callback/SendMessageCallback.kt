package com.obnonex.passenger.message.callback

import io.rong.imlib.model.Message

/**
 * Result of sending one chat message: onAttached once the message is stored and being sent, then
 * onSuccess or onError for that message.
 */
interface SendMessageCallback {

    /**
     * Comes before onSuccess or onError, so the message can be shown while it is sent.
     */
    fun onAttached(message: Message)

    fun onSuccess(message: Message)

    fun onError(message: Message)
}

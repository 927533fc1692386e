/*
 * Wraps one imlib Message in a mutable, non-null property and holds nothing else.
 */
package com.obnonex.passenger.event

import io.rong.imlib.model.Message

class ReceiveMessageEvent(var message: Message)

package com.obnonex.passenger.event

/**
 * An event that carries one of the MsgEventConfig keys, such as MSG_EVENT_LOGIN_OUT.
 */
class TextHolder(val text: String)

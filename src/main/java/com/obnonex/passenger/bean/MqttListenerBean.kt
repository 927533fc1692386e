package com.obnonex.passenger.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * MQTT 消息：{"t": 类型, "payload": {...}}
 */
class MqttListenerBean(
        @SerializedName("t")
        var t: String = "",
        @SerializedName("payload")
        var payload: Payload? = null
) : Serializable {

    /**
     * The topic the message arrived on, filled in by the receiver; not part of the message.
     */
    @Transient
    var topic: String = ""
}

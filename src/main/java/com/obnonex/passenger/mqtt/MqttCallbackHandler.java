/*
 * Receives MQTT messages and parses each JSON payload into a MqttListenerBean tagged with its
 * topic. It then posts the bean on the default EventBus, where any registered subscriber receives
 * it. A lost connection is only logged.
 */
package com.obnonex.passenger.mqtt;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obnonex.passenger.bean.MqttListenerBean;
import com.obnonex.passenger.util.LogUtils;
import com.dorvivia.library.logging.Logger;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

/**
 *
 * mqtt的接收消息类，使用Evenbus，将消息发送到各个页面（在使用evenBus需要绑到各个页面），然后通过发布和订阅的形式来关联各个接口 接口之间
 * 
 */
@NBSInstrumented
public class MqttCallbackHandler implements MqttCallback {

	@Override
	public void messageArrived(String topic, final MqttMessage message) {
		// Any exception from parsing, logging or posting is caught here, and that message is
		// dropped with nothing reported, for example when the payload is not valid JSON.
		try {
            Gson gson = new Gson();
            MqttListenerBean mqttListenerBean = NBSGsonInstrumentation.fromJson(gson, message.toString(), MqttListenerBean.class);
            LogUtils.logJson(topic, message.toString());
            // Attaching the topic lets subscribers tell which subscription each bean came from.
            mqttListenerBean.setTopic(topic);
			EventBus.getDefault().post(mqttListenerBean);
		} catch (Exception e) {
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {}

	@Override
	public void connectionLost(Throwable throwable) {
		Logger.debug("connectionLost" + throwable.getMessage());
	}
}

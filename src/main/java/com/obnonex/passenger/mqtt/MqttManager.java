/*
 * Keeps one process-wide MQTT client, created lazily and reused, along with the topics and queued
 * messages it must carry. All public methods that touch state, and both connect callbacks, are
 * synchronized on the single instance, so the topic map, queue, client and connecting flag are
 * only changed under that lock. subscribe and publish act at once when connected; otherwise they
 * record their work and start one asynchronous connect. onConnected then subscribes every recorded
 * topic in one batch and sends the queue. clear drops the client, and later callbacks from that
 * client are recognized by identity and either ignored or disconnected.
 */
package com.obnonex.passenger.mqtt;

import com.dorvivia.library.logging.Logger;
import com.obnonex.passenger.app.api.EnvConfig;
import com.obnonex.passenger.util.Constants;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * mqtt连接与订阅：连接EnvConfig.getMqttUrl()，收到的消息交给MqttCallbackHandler。
 * 第一次订阅或发布时异步连接，不阻塞调用线程；未连上时订阅的topic和要发布的消息在连上后补上。
 */
public class MqttManager {

    private static final String TAG = "MqttManager";

    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static final MqttManager INSTANCE = new MqttManager();

    /**
     * 要订阅的topic及其qos，连上（或重连）时全部订阅
     */
    private final Map<String, Integer> topics = new LinkedHashMap<>();
    /**
     * 未连上时要发布的消息，连上后发出
     */
    private final List<Map.Entry<String, MqttMessage>> pendingPublishes = new ArrayList<>();
    /**
     * 当前订单的topic，同一时间只有一个
     */
    private String orderTopic;
    /**
     * Null until the first connect and again after clear; a non-null client may be disconnected,
     * which is why isConnected checks both.
     */
    private MqttAsyncClient client;
    /**
     * True from the start of an async connect until this client's success or failure callback, or
     * until clear, so at most one attempt runs at a time.
     */
    private boolean connecting;

    private MqttManager() {
    }

    public static MqttManager getInstance() {
        return INSTANCE;
    }

    /**
     * The topic is recorded first, so even if this subscribe throws, the next connect subscribes
     * it again; a repeated topic keeps its place in the map and takes the new qos.
     */
    public synchronized void subscribe(String topic, int qos) {
        topics.put(topic, qos);
        if (isConnected()) {
            try {
                client.subscribe(topic, qos);
            } catch (MqttException e) {
                Logger.errorWithThrowable(TAG, "subscribe " + topic, e);
            }
        } else {
            // Not connected: the topic goes out in onConnected's batch subscribe instead of here.
            connect();
        }
    }

    public synchronized void unsubscribe(String topic) {
        // An unknown topic sends nothing; when not connected, dropping it from the map is enough,
        // because the clean-session connect starts with no subscriptions on the broker.
        if (topics.remove(topic) != null && isConnected()) {
            try {
                client.unsubscribe(topic);
            } catch (MqttException e) {
                Logger.errorWithThrowable(TAG, "unsubscribe " + topic, e);
            }
        }
    }

    /**
     * 订阅订单topic，换了订单时取消上一个订单的topic
     */
    public synchronized void setOrderTopic(String topic, int qos) {
        // Passing the same topic again skips the unsubscribe and just subscribes it once more,
        // possibly with a new qos.
        if (orderTopic != null && !orderTopic.equals(topic)) {
            unsubscribe(orderTopic);
        }
        orderTopic = topic;
        subscribe(topic, qos);
    }

    public synchronized void removeOrderTopic(String topic) {
        // topic must not be null, since equals is called on it; a topic that isn't the current
        // order topic is still unsubscribed, and orderTopic is left alone.
        if (topic.equals(orderTopic)) {
            orderTopic = null;
        }
        unsubscribe(topic);
    }

    public synchronized void publish(String topic, int qos, byte[] payload) {
        if (isConnected()) {
            try {
                // Sent with retained false; a failure here is only logged, and the message is not
                // queued.
                client.publish(topic, payload, qos, false);
            } catch (MqttException e) {
                Logger.errorWithThrowable(TAG, "publish " + topic, e);
            }
        } else {
            // Queued with its qos and sent by onConnected in the order added.
            MqttMessage message = new MqttMessage(payload);
            message.setQos(qos);
            pendingPublishes.add(new AbstractMap.SimpleEntry<>(topic, message));
            connect();
        }
    }

    /**
     * 退出登录时调用：忘掉全部订阅并断开连接（cleanSession，服务端随之去掉订阅），之后再订阅时重新连接
     */
    public synchronized void clear() {
        // Emptied before the client goes, so nothing recorded for the old session carries into the
        // next connect.
        topics.clear();
        pendingPublishes.clear();
        orderTopic = null;
        if (client != null) {
            release(client);
            // Setting client to null lets the callbacks tell a stale client apart, and makes the
            // next connect build a new one.
            client = null;
        }
        // Reset even if the old client is still connecting, so the next subscribe or publish can
        // start a fresh attempt.
        connecting = false;
    }

    /**
     * 网络恢复时调用：还有要订阅的topic而未连上时重新连接
     */
    public synchronized void reconnect() {
        // Only recorded topics trigger a connect; queued publishes alone wait for the next
        // subscribe or publish, and connect itself returns early when already connected or
        // connecting.
        if (!topics.isEmpty()) {
            connect();
        }
    }

    private boolean isConnected() {
        return client != null && client.isConnected();
    }

    private void connect() {
        // A call made while an attempt is in flight does nothing; its recorded topic or message is
        // picked up when that attempt succeeds.
        if (connecting || isConnected()) {
            return;
        }
        try {
            if (client == null) {
                // MemoryPersistence keeps in-flight message state in memory only; the callback is
                // set once here, so a client reused after a dropped connection keeps it.
                client = new MqttAsyncClient(EnvConfig.getMqttUrl(), Constants.INSTANCE.getMQTT_CLIENT_ID(), new MemoryPersistence());
                client.setCallback(new MqttCallbackHandler());
            }
            MqttConnectOptions options = new MqttConnectOptions();
            // With a clean session the broker keeps no subscriptions between connections, which is
            // why onConnected subscribes every recorded topic each time.
            options.setCleanSession(true);
            // Set before the async call; both listener outcomes pass on the client the token came
            // from, so the handlers can check it is still the current one.
            connecting = true;
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    onConnected(asyncActionToken.getClient());
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    onConnectFailed(asyncActionToken.getClient(), exception);
                }
            });
        } catch (MqttException | IllegalArgumentException e) {
            // A synchronous failure, whether building the client or starting the connect, clears
            // the flag so a later call can try again; a client built before the failure is kept
            // for that retry.
            connecting = false;
            Logger.errorWithThrowable(TAG, "connect " + EnvConfig.getMqttUrl(), e);
        }
    }

    private synchronized void onConnected(IMqttAsyncClient connected) {
        // Identity check: a client dropped by clear whose connect finished afterwards is
        // disconnected, and the current state is left untouched.
        if (connected != client) {
            // clear()之后才连上的旧连接
            release(connected);
            return;
        }
        connecting = false;
        Logger.debugTagged(TAG, "connected " + client.getServerURI());
        try {
            // All recorded topics go out in one call in insertion order; for example, topic a with
            // qos 1 then b with qos 0 gives names [a, b] and qos [1, 0].
            if (!topics.isEmpty()) {
                String[] names = new String[topics.size()];
                int[] qos = new int[topics.size()];
                int i = 0;
                for (Map.Entry<String, Integer> entry : topics.entrySet()) {
                    names[i] = entry.getKey();
                    qos[i] = entry.getValue();
                    i++;
                }
                client.subscribe(names, qos);
            }
            // Queued messages are sent only after the batch subscribe has been issued; if that
            // subscribe throws, this loop is skipped and the queue stays for the next connect.
            for (Map.Entry<String, MqttMessage> message : pendingPublishes) {
                client.publish(message.getKey(), message.getValue());
            }
            pendingPublishes.clear();
        } catch (MqttException e) {
            Logger.errorWithThrowable(TAG, "subscribe on connect", e);
        }
    }

    private synchronized void onConnectFailed(IMqttAsyncClient failed, Throwable exception) {
        // A failure from a client dropped by clear must not reset the flag of an attempt made
        // since.
        if (failed == client) {
            connecting = false;
        }
        Logger.errorWithThrowable(TAG, "connect failed " + failed.getServerURI(), exception);
    }

    private static void release(IMqttAsyncClient old) {
        try {
            old.disconnect();
        } catch (MqttException e) {
            // 未连上（或正在连接）：连接结束时再处理
        }
    }
}

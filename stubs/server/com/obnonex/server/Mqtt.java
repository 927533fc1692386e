/*
 * The stand-in's MQTT side: the broker the app connects to (the SIT environment's
 * mqtt-test...:1883, mapped to this machine), an embedded Moquette unless another broker already
 * serves the port, and the server's own client, which publishes what the driver side and the car
 * positions send and hears what the app publishes on the order topics.
 */
package com.obnonex.server;

import com.google.gson.Gson;

import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public class Mqtt {

    /** The port of the SIT environment's MQTT address (EnvConfig). */
    public static final int PORT = 1883;
    static final String URL = "tcp://127.0.0.1:" + PORT;

    private final Gson gson = new Gson();
    private final boolean embedBroker;
    private final Map<String, BiConsumer<String, String>> listeners = new LinkedHashMap<>();
    /** messages heard are handled here, off the client's callback thread, which may publish */
    private final ExecutorService handlers = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mqtt-stand-in");
        t.setDaemon(true);
        return t;
    });
    private Server broker;
    private boolean started;
    /** said once until a broker is reached again */
    private boolean dropping;
    private MqttClient client;

    Mqtt(boolean embedBroker) {
        this.embedBroker = embedBroker;
    }

    /** Starts the embedded broker (when asked for) and connects the server's client. */
    synchronized void start() throws IOException {
        if (embedBroker) {
            Properties p = new Properties();
            p.setProperty(IConfig.HOST_PROPERTY_NAME, "127.0.0.1");
            p.setProperty(IConfig.PORT_PROPERTY_NAME, String.valueOf(PORT));
            p.setProperty(IConfig.WEB_SOCKET_PORT_PROPERTY_NAME, "disabled");
            p.setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
            p.setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
            // the broker would otherwise report itself to its makers over the network
            p.setProperty(IConfig.ENABLE_TELEMETRY_NAME, "false");
            broker = new Server();
            broker.startServer(new MemoryConfig(p));
        }
        started = true;
        connect();
    }

    void stop() {
        synchronized (this) {
            started = false;
            if (client != null) {
                try {
                    client.disconnect();
                    client.close();
                } catch (MqttException e) {
                    // already gone
                }
                client = null;
            }
        }
        handlers.shutdownNow();
        if (broker != null) {
            broker.stopServer();
            broker = null;
        }
    }

    /** Hears the messages on topics matching the filter (MQTT wildcards): listener(topic, text). */
    public synchronized void subscribe(String filter, BiConsumer<String, String> listener) {
        listeners.put(filter, listener);
        if (connect()) {
            subscribe(filter);
        }
    }

    /** Publishes the message as JSON; with no broker to reach it is dropped (and said so). */
    public synchronized void publish(String topic, int qos, Object message) {
        String json = message instanceof String ? (String) message : gson.toJson(message);
        if (!connect()) {
            if (!dropping) {
                System.err.println("mqtt: no broker at " + URL + ", dropping messages such as " + topic + " " + json);
                dropping = true;
            }
            return;
        }
        dropping = false;
        try {
            client.publish(topic, json.getBytes(StandardCharsets.UTF_8), qos, false);
        } catch (MqttException e) {
            System.err.println("mqtt: publish " + topic + " failed: " + e);
        }
    }

    private boolean connect() {
        if (!started) {
            return false;
        }
        if (client != null && client.isConnected()) {
            return true;
        }
        try {
            if (client == null) {
                client = new MqttClient(URL, "stand-in-server-" + UUID.randomUUID(), new MemoryPersistence());
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(3);
            client.connect(options);
            for (String filter : listeners.keySet()) {
                subscribe(filter);
            }
            return true;
        } catch (MqttException e) {
            return false;
        }
    }

    private void subscribe(String filter) {
        BiConsumer<String, String> listener = listeners.get(filter);
        try {
            client.subscribe(filter, 1, (topic, message) -> {
                String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                handlers.execute(() -> listener.accept(topic, text));
            });
        } catch (MqttException e) {
            System.err.println("mqtt: subscribe " + filter + " failed: " + e);
        }
    }
}

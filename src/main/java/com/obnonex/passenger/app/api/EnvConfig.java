/*
 * Chooses the server addresses the app uses: an API base URL, an MQTT broker URL and a receiver
 * URL for each of four environments named dev, sit, prerelease and release. Each public getter
 * first reads an environment name saved under the preference key sp_key_api_environment_config. If
 * that name matches one of the four, the getter returns that environment's URL. Otherwise it falls
 * back to the release URL. ApiClient reads getApiUrl only when it is built, so a changed
 * preference reaches API calls only after ApiClient.resetInstance.
 */
package com.obnonex.passenger.app.api;

import com.dorvivia.library.app.storage.prefs.DefaultPrefs;

/**
 * Holds only static members and keeps no state, so every getter call reads the preference again.
 */
public class EnvConfig {

    /**
     * The only names the stored preference can hold to override the default. Any other value, or
     * none at all, falls through to the build default.
     */
    public static final String ENV_DEV = "dev";
    public static final String ENV_SIT = "sit";
    public static final String ENV_PRERELEASE = "prerelease";
    public static final String ENV_RELEASE = "release";

    /**
     * Each environment has three URLs: API base, MQTT broker and receiver. Each getter branches
     * over all four environments, so a new environment needs all three.
     */
    public static final String DEV_API_URL = "http://10.135.81.102";
    public static final String DEV_MQTT_URL = "tcp://10.135.81.101:1883";
    public static final String DEV_RECEIVE_URL = "http://10.135.98.85:8104/receive/samplingreceiver/receivedata";

    public static final String SIT_API_URL = "http://api-test.ridehub.example:10080";
    public static final String SIT_MQTT_URL = "tcp://mqtt-test.ridehub.example:1883";
    public static final String SIT_RECEIVE_URL = "https://r-test.ridehub.example/receive/samplingreceiver/receivedata";

    public static final String PRERELEASE_API_URL = "http://api-uat.ridehub.example:10080";
    public static final String PRERELEASE_MQTT_URL = "ssl://mqtt-uat.ridehub.example:8883";
    public static final String PRERELEASE_RECEIVE_URL = "https://r-test.ridehub.example/receive/samplingreceiver/receivedata";

    public static final String RELEASE_API_URL = "https://api.ridehub.example";
    public static final String RELEASE_MQTT_URL = "ssl://mqtt.ridehub.example:8883";
    public static final String RELEASE_RECEIVE_URL = "https://r.ridehub.example/receive/samplingreceiver/receivedata";


    /**
     * A stored choice comes first. Without one, the chain compares each name with ENV_RELEASE;
     * only ENV_RELEASE equals itself, so the release URL is returned.
     */
    public static String getApiUrl(){
        String apiUrl = getStoredApiUrl();
        if(apiUrl != null) {
            return apiUrl;
        }

        // 构建环境固定为 release
        if(ENV_DEV.equals(ENV_RELEASE)) {
            return DEV_API_URL;
        } else if(ENV_SIT.equals(ENV_RELEASE)) {
            return SIT_API_URL;
        } else if (ENV_PRERELEASE.equals(ENV_RELEASE)) {
            return PRERELEASE_API_URL;
        } else if (ENV_RELEASE.equals(ENV_RELEASE)) {
            return RELEASE_API_URL;
        }
        return DEV_API_URL;
    }

    /**
     * Same two-step lookup as getApiUrl, for the MQTT broker. The release and prerelease brokers
     * use the ssl scheme, while dev and sit use tcp.
     */
    public static String getMqttUrl() {
        String mqttUrl = getStoredMqttUrl();
        if(mqttUrl != null) {
            return mqttUrl;
        }

        // 构建环境固定为 release
        if (ENV_DEV.equals(ENV_RELEASE)) {
            return DEV_MQTT_URL;
        } else if (ENV_SIT.equals(ENV_RELEASE)) {
            return SIT_MQTT_URL;
        } else if (ENV_PRERELEASE.equals(ENV_RELEASE)) {
            return PRERELEASE_MQTT_URL;
        } else if (ENV_RELEASE.equals(ENV_RELEASE)) {
            return RELEASE_MQTT_URL;
        }
        return DEV_MQTT_URL;
    }

    /**
     * Same two-step lookup again, for the receiver URL.
     */
    public static String getReceiveUrl() {
        String receiveUrl = getStoredReceiveUrl();
        if(receiveUrl != null) {
            return receiveUrl;
        }

        // 构建环境固定为 release
        if (ENV_DEV.equals(ENV_RELEASE)) {
            return DEV_RECEIVE_URL;
        } else if (ENV_SIT.equals(ENV_RELEASE)) {
            return SIT_RECEIVE_URL;
        } else if (ENV_PRERELEASE.equals(ENV_RELEASE)) {
            return PRERELEASE_RECEIVE_URL;
        } else if (ENV_RELEASE.equals(ENV_RELEASE)) {
            return RELEASE_RECEIVE_URL;
        }
        return DEV_RECEIVE_URL;
    }

    /**
     * Reads the preference with a null default, so an unset key gives null. equals is called on
     * the constants, so a null name simply matches nothing and never throws.
     */
    private static String getStoredMqttUrl() {
        String envName = DefaultPrefs.getInstance().getString("sp_key_api_environment_config", null);
        if (ENV_DEV.equals(envName)) {
            return DEV_MQTT_URL;
        } else if (ENV_SIT.equals(envName)) {
            return SIT_MQTT_URL;
        } else if (ENV_PRERELEASE.equals(envName)) {
            return PRERELEASE_MQTT_URL;
        } else if (ENV_RELEASE.equals(envName)) {
            return RELEASE_MQTT_URL;
        }
        return null;
    }

    /**
     * Null means no valid stored environment, which tells getApiUrl to use its fixed release
     * choice.
     */
    private static String getStoredApiUrl() {
        String envName = DefaultPrefs.getInstance().getString("sp_key_api_environment_config", null);
        if (ENV_DEV.equals(envName)) {
            return DEV_API_URL;
        } else if (ENV_SIT.equals(envName)) {
            return SIT_API_URL;
        } else if (ENV_PRERELEASE.equals(envName)) {
            return PRERELEASE_API_URL;
        } else if (ENV_RELEASE.equals(envName)) {
            return RELEASE_API_URL;
        }
        return null;
    }

    /**
     * Same mapping for the receiver URL. Prerelease shares the sit receiver address.
     */
    private static String getStoredReceiveUrl() {
        String envName = DefaultPrefs.getInstance().getString("sp_key_api_environment_config", null);
        if (ENV_DEV.equals(envName)) {
            return DEV_RECEIVE_URL;
        } else if (ENV_SIT.equals(envName)) {
            return SIT_RECEIVE_URL;
        } else if (ENV_PRERELEASE.equals(envName)) {
            return PRERELEASE_RECEIVE_URL;
        } else if (ENV_RELEASE.equals(envName)) {
            return RELEASE_RECEIVE_URL;
        }
        return null;
    }
}

package com.obnonex.passenger;

import com.dorvivia.library.app.storage.prefs.DefaultPrefs;
import com.obnonex.passenger.app.api.ApiClient;
import com.obnonex.passenger.app.api.EnvConfig;
import com.obnonex.server.BackendServer;

import java.io.IOException;

/**
 * Starts the backend stand-in once per JVM and points the app at it: the "sit" environment, whose
 * host names stubs/hosts maps to this machine (-Djdk.net.hosts.file, set in the pom).
 */
public final class StandIn {

    private static BackendServer server;

    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            server = BackendServer.start(BackendServer.API_PORT);
        }
        DefaultPrefs.getInstance().putString("sp_key_api_environment_config", EnvConfig.ENV_SIT);
        ApiClient.resetInstance();
        return server;
    }

    private StandIn() {
    }
}

// Stands in for the NetworkBench (Tingyun) agent SDK, which no registry serves. It records nothing.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}

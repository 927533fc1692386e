// Stands in for the NetworkBench (Tingyun) agent SDK, which no registry serves. It records nothing.
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}

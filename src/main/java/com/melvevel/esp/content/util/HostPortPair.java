package com.melvevel.esp.content.util;

/**
 * A host name and a port; its string form is "host:port".
 */
public class HostPortPair extends Pair {

    public HostPortPair(String host, int port) {
        super(host, Integer.valueOf(port));
    }

    public String getHost() {
        return (String) getFirst();
    }

    public int getPort() {
        return ((Integer) getSecond()).intValue();
    }

    public String toString() {
        return getHost() + ":" + getPort();
    }
}

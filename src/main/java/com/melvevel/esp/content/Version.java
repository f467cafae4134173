package com.melvevel.esp.content;

/**
 * The version of this content API, sent to the content distributor with each request.
 */
public final class Version {

    private static final Version VERSION = new Version("1.0");

    private final String version;

    private Version(String version) {
        this.version = version;
    }

    /** @return the version of this API */
    public static Version getVersion() {
        return VERSION;
    }

    public String toString() {
        return version;
    }
}

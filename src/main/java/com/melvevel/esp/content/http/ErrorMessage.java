package com.melvevel.esp.content.http;

/**
 * An error reported by the Contentdistributor: the error block after a failed
 * status line, two key/value lines
 * <pre>
 * type=ERRORTYPE
 * message=TEXT
 * </pre>
 * (read by {@link HttpParser#parseErrors}). Types the callers know:
 * unknown_collection_error, format_error, timed_out, service_unavailable,
 * no_resources, no_such_session.
 */
final class ErrorMessage {

    private String type;
    private String message;

    public ErrorMessage(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return type + ":" + message;
    }
}

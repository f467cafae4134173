package no.zenlara.util;

/**
 * Thrown when a property is missing, has an illegal value, or its source could not be read.
 */
public class PropertyException extends Exception {

    public PropertyException(String message) {
        super(message);
    }

    public PropertyException(String message, Throwable cause) {
        super(message, cause);
    }
}

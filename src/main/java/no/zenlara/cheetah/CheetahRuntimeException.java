package no.zenlara.cheetah;

/** Thrown when a message or type class cannot be used by reflection, with the cause kept. */
public class CheetahRuntimeException extends RuntimeException {

    public CheetahRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}

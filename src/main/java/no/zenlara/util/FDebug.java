package no.zenlara.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Debug output shared by the libraries. Output is written to System.err only when the system
 * property "fdebug" is "true" when the class is loaded.
 */
public class FDebug {

    /** Set if debug output is enabled. */
    public static boolean debug = Boolean.getBoolean("fdebug");

    /**
     * Prints a line if debug output is enabled.
     * @param message the line to print
     */
    public static void println(String message) {
        if (debug) {
            System.err.println(message);
        }
    }

    /**
     * Prints the stack trace of t if debug output is enabled.
     * @param t the throwable to print
     */
    public static void printStackTrace(Throwable t) {
        if (debug) {
            t.printStackTrace();
        }
    }

    /**
     * Returns the stack trace of t as a string.
     * @param t the throwable
     * @return its printed stack trace
     */
    public static String stackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Tells if the running VM has the given version prefix.
     * @param version a version prefix such as "1.3"
     * @return true if java.version starts with version
     */
    public static boolean vmVersion(String version) {
        String v = System.getProperty("java.version");
        return v != null && v.startsWith(version);
    }
}

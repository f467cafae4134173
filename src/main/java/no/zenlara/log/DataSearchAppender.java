package no.zenlara.log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class is made to be able to log directly to a DataSearch log-server.
 * <p>
 * The implementation uses no internal FAST classes.
 * <p>
 * The appender has the following (Log4J)Properties available for configuration :
 * <ul>
 *   <li><code>logHost</code><br>
 *   Tells the appender which host to forward each Log Event to.
 *   </li>
 *   <li><code>logPort</code><br>
 *   Tells the appender which port to forward each Log-Event to.
 *   </li>
 *   <li><code>collection</code><br>
 *   If Log-events sent should be marked with a given collection.
 *   </li>
 * </ul>
 * A simple log4j.properties-file using this appender could for example look like this :
 *
 * <pre>
 *   log4j.rootCategory=INFO, DSL
 *   log4j.appender.DSL=no.zenlara.log.DataSearchAppender
 *   log4j.appender.DSL.logHost=localhost
 *   log4j.appender.DSL.logPort=2777
 *   log4j.appender.DSL.collection=myCollection
 * </pre>
 */
public class DataSearchAppender extends AppenderSkeleton {

  /**
   * The Socket connection some bytes can be sent over.
   */
  private OutputStream os;
  private String logHost;
  private int logPort;
  private String localHost;
  private String collection;
  /**
   * Fields of each record are joined with this single backslash, and a newline ends the record, so
   * the server receives one record per line.
   */
  private static final char SEPARATOR = '\\';
  /**
   * Keyed by the Level's string form, so lookup goes by level name; any level not listed here is
   * sent as "UNKNOWN".
   */
  private static Map levels = new HashMap();

  static {
    levels.put(Level.FATAL.toString(), "FATAL");
    levels.put(Level.ERROR.toString(), "ERROR");
    // WARN goes to the server as "WARNING"; every other level keeps its Log4j name.
    levels.put(Level.WARN.toString(), "WARNING");
    levels.put(Level.INFO.toString(), "INFO");
    levels.put(Level.DEBUG.toString(), "DEBUG");
  }

  private static final String DEFAULT_COLLECTION = "N/A";

  /**
   * Constructor that also sets the log host and port. This constructor
   * evaluates which host the appender is running on. The collection will
   * be set to default, <i>DEFAULT_COLLECTION<i>
   */
  public DataSearchAppender(String host, int port) {
    // Runs the default constructor first, so the local host name and the default collection are
    // set before host and port.
    this();

    logHost = host;
    logPort = port;
  }

  /**
   * Default constructor, this constructor evaluates which host
   * this appender is running on. The collection will be set to default,
   * <i>DEFAULT_COLLECTION<i>
   */
  public DataSearchAppender() {
    super();

    try {
      // Resolved once per appender and reused in the logger@host field of every record.
      localHost = InetAddress.getLocalHost().getCanonicalHostName();
    } catch (UnknownHostException uhe) {
      LogLog.warn("Couldn't resolve local hostname.  Got: " + uhe);
      // The fallback keeps the component field in logger@host form when resolution fails.
      localHost = "localhost";
    }

    collection = DEFAULT_COLLECTION;
  }

  /**
   * Provides the logEvent-functionality needed for the Appender interface.
   * @see org.apache.log4j.AppenderSkeleton#append
   */
  public void append(LoggingEvent event) {
    // An I/O error is reported through LogLog and the event is dropped; no reconnect is tried.
    try {
      sendLogMessage(event.getLevel(),
          event.getLoggerName(),
          event.getMessage()
          );
    } catch (IOException ioe) {
      LogLog.error("Couldn't log event: " + event + " Got: " + ioe);
    }
  }

  /**
   * Configurator method for the logHost param.
   * <p>
   * Sets the host name the logger should forward to.
   * </p>
   * @param the host name to forward messages to.
   */
  public void setLogHost(String logHost) {
    this.logHost = logHost;
  }

  /**
   * Configurator method for the logPort param.
   * <p>
   * Sets the port name the logger should forward to.
   * </p>
   * @param the port name to forward messages to.
   */
  public void setLogPort(int logPort) {
    this.logPort = logPort;
  }

  /**
   * Configurator method for the collection param.
   * <p>
   * Sets the collection for all log-messages sent by this appender.
   *</p>
   * @param the collection name where logs are grouped.
   */
  public void setCollection(String collection) {
    this.collection = collection;
  }

  /**
   * Creates the socket connection to the logger.
   * This makes it possible to configure the socket connection.
   */
  public void activateOptions() {
    // A failed connection is only reported, so configuration can continue.
    try {
      // One socket is opened here and every later append writes to it; only its output stream is
      // kept.
      os = new Socket(logHost, logPort).getOutputStream();
    } catch (IOException ioe) {
      LogLog.error("Couldn't open connection to LogServer (" +
          logHost + ":" + logPort + "). Got: " + ioe);
    }
  }

  /**
   * Overwriting abstract method, this appender doesn't need a layout since
   * it sends a fixed set of fields to the server (Log-Level,
   * &lt;logger-Name&gt;@&lt;client-machine&gt;, collection, message).
   * @see org.apache.log4j.AppenderSkeleton#requiresLayout
   */
  public boolean requiresLayout() {
    return false;
  }

  /**
   * Implementation of the Appender interface. Closes the connection
   * to the logger (socket).
   * @see org.apache.log4j.AppenderSkeleton#close
   */
  public void close() {
    // Nothing to close if activateOptions never got a connection.
    if (os == null) {
      return;
    }
    try {
      os.close();
    } catch (IOException ioe) {
      LogLog.warn("Couldn't close connection to LogServer. Got:" + ioe);
    }
  }

  /**
   * This is where the actual logging takes place.
   */
  private void sendLogMessage(Level level, String component, Object message) throws IOException {
    if (os == null) {
      throw new IOException("No connection to LogServer (" + logHost + ":" + logPort + ")");
    }

    // Record layout, all UTF-8: level\logger@host\collection\message and a newline, e.g.
    // "WARNING\app.Db@box1\N/A\disk low".
    os.write(getStringFor(level).getBytes("UTF-8"));
    os.write(SEPARATOR);
    os.write((component + "@" + localHost).getBytes("UTF-8"));
    os.write(SEPARATOR);
    os.write(collection.getBytes("UTF-8"));
    os.write(SEPARATOR);
    // toString lets any message object be sent, not only strings; a null message is sent as
    // "null", and line breaks become spaces so the record stays on one line.
    os.write(String.valueOf(message).replace('\r', ' ').replace('\n', ' ').getBytes("UTF-8"));
    os.write('\n');
  }

  /**
   * Translates a Log4j Level to the level name sent to the log server.
   *
   * @param level a Log4j Level.
   * @return The String which the supplied level translates to.
   */
  private String getStringFor(Level level) {
    if (levels.containsKey(level.toString())) {
      return (String) levels.get(level.toString());
    } else {
      return "UNKNOWN";
    }
  }

}

package no.zenlara.log;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Logs through a DataSearchAppender to a loopback log server socket.
 */
public class DataSearchAppenderTest {

  @Test(timeout = 10000)
  public void sendsOneLinePerEvent() throws Exception {
    ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    try {
      DataSearchAppender a = new DataSearchAppender();
      a.setLogHost("127.0.0.1");
      a.setLogPort(server.getLocalPort());
      a.setCollection("news");
      a.activateOptions();
      Logger log = Logger.getLogger("test.dsa");
      log.setAdditivity(false);
      log.setLevel(Level.DEBUG);
      log.addAppender(a);
      Socket s = server.accept();
      String host = InetAddress.getLocalHost().getCanonicalHostName();
      log.info("disk ok");
      log.warn(new StringBuffer("disk low"));
      log.info("two\nlines");
      log.removeAppender(a);
      a.close();
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
      assertEquals("INFO\\test.dsa@" + host + "\\news\\disk ok", in.readLine());
      // WARN is sent as WARNING; a message object is sent through toString
      assertEquals("WARNING\\test.dsa@" + host + "\\news\\disk low", in.readLine());
      assertEquals("INFO\\test.dsa@" + host + "\\news\\two lines", in.readLine());
      assertNull(in.readLine());
      s.close();
    } finally {
      server.close();
    }
  }

  @Test
  public void logServerDownDropsEvents() throws Exception {
    ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    closed.close();
    DataSearchAppender a = new DataSearchAppender("127.0.0.1", closed.getLocalPort());
    a.activateOptions();
    Logger log = Logger.getLogger("test.dsa.down");
    log.setAdditivity(false);
    log.addAppender(a);
    log.error("nobody hears this");
    log.removeAppender(a);
  }
}

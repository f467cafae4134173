package no.zenlara.net;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.zenlara.ftree.FTree;
import no.zenlara.ftree.IFTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A loopback ServerSocket plays the daemon. */
public class DaemonSocketManagerTest {

    static {
	System.setProperty("fast.net.daemontimeout", "5000");
	System.setProperty("fast.net.packetlog", "true");
    }

    private final List heard = Collections.synchronizedList(new ArrayList());
    private ServerSocket server;
    private DaemonSocketManager manager;
    private Socket daemon;
    private final IPacketLogsListener log = new IPacketLogsListener() {
	public void in(String who, IPacket packet) { heard.add("in"); }
	public void out(String who, IPacket packet) { heard.add("out"); }
	public void failureIn(String who, Exception e) { heard.add("failureIn"); }
	public void failureOut(String who, IPacket packet, Exception e) { heard.add("failureOut"); }
    };

    @Before
    public void startManager() throws Exception {
	server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
	server.setSoTimeout(5000);
	NetImpl.getNetSingleton().getTransportPacketLogs().addPacketLogsListener(log);
	manager = new DaemonSocketManager(0, new NodeAddress("127.0.0.1", server.getLocalPort()),
	    new NodeAddress("127.0.0.1", 4711));
	manager.addDaemonMessageListener(new IDaemonMessageListener() {
	    public void addReceived(IDaemonMessage m) { heard.add("add"); }
	    public void removeReceived(IDaemonMessage m) { heard.add("remove"); }
	});
	manager.addDaemonOperationListener(new IDaemonOperationListener() {
	    public void sourceReady(IDaemonSocketManager s) { }
	    public void sourceDied(IDaemonSocketManager s, Exception e) { heard.add("died"); }
	    public void packetReadingFailed(IDaemonSocketManager s, Exception e) { heard.add("failed"); }
	});
	manager.start();
	daemon = server.accept();
    }

    @After
    public void stopManager() throws Exception {
	manager.stop();
	daemon.close();
	NetImpl.getNetSingleton().getTransportPacketLogs().removePacketLogsListener(log);
	server.close();
	Thread[] threads = new Thread[8];
	for (int i = NetImpl.getGroup().enumerate(threads) - 1; i >= 0; i--) {
	    threads[i].join(3000);
	    assertFalse("reader still running", threads[i].isAlive());
	}
    }

    private void send(Socket to, String type) throws Exception {
	IFTree tree = new FTree("DaemonMessage");
	tree.append("type", type);
	tree.append("destination", "docs");
	if (type.equals("meta")) tree.append("meta", "InitialUpdateCompleted");
	new PacketOutputStream(to.getOutputStream()).writePacket(new DaemonPacket(tree));
    }

    @Test(timeout = 20000)
    public void registersAndForwardsDaemonMessages() throws Exception {
	manager.registerWithDaemon("docs", new IBlockingPacketListener() {
	    public void packetReceived(IPacket packet) { }
	});
	IFTree register = new DaemonMessage(new PacketInputStream(daemon.getInputStream()).readPacket()).asFTree();
	assertEquals("register", register.getString("type"));
	assertEquals("docs", register.getString("destination"));
	assertEquals("127.0.0.1:4711", register.getString("address"));
	assertTrue(register.getBoolean("blocking"));
	assertEquals(manager.getDaemonAddress().toString(), register.getString("origin"));
	send(daemon, "add");
	send(daemon, "remove");
	send(daemon, "meta");
	assertTrue(manager.waitForInitialUpdate());
	assertEquals(Arrays.asList(new String[] {"out", "in", "add", "in", "remove", "in"}), heard);
    }

    @Test(timeout = 20000)
    public void survivesBadPacketsAndReconnects() throws Exception {
	// a bad frame and an unknown message are reported, the connection is kept
	new PacketOutputStream(daemon.getOutputStream()).writeInt(42);
	send(daemon, "bogus");
	send(daemon, "meta");
	assertTrue(manager.waitForInitialUpdate());
	assertEquals(Arrays.asList(new String[] {"failureIn", "failed", "in", "failed", "in"}), heard);
	// a closed connection is reported and made again
	daemon.close();
	daemon = server.accept();
	assertEquals("died", heard.get(heard.size() - 1));
	send(daemon, "add");
	for (int i = 0; i < 100 && !heard.contains("add"); i++) Thread.sleep(50);
	assertTrue(heard.contains("add"));
	assertTrue(manager.toString(), manager.toString().endsWith("(re)started 1 times]"));
    }

    /** Closes the daemon and waits until the reader tries to connect again; a sender then waits too. */
    private Thread loseDaemonAndSend(final Throwable[] thrown) throws Exception {
	server.close();
	daemon.close();
	while (manager.getDaemonSocket() != null) Thread.sleep(20);
	Thread sender = new Thread() {
	    public void run() {
		try {
		    manager.registerWithDaemon("docs", new IBlockingPacketListener() {
			public void packetReceived(IPacket packet) { }
		    });
		} catch (Throwable t) {
		    thrown[0] = t;
		}
	    }
	};
	sender.start();
	Thread.sleep(300);
	return sender;
    }

    @Test(timeout = 20000)
    public void stopEndsWaitsForTheDaemon() throws Exception {
	Throwable[] thrown = new Throwable[1];
	Thread sender = loseDaemonAndSend(thrown);
	// an interrupt ends the reader's reconnect, and it waits for input in resolvePacketInput instead
	Thread[] threads = new Thread[8];
	for (int i = NetImpl.getGroup().enumerate(threads) - 1; i >= 0; i--) threads[i].interrupt();
	Thread.sleep(300);
	manager.stop();
	sender.join();
	assertNull(thrown[0]); // and stopManager sees the reader end
    }

    @Test(timeout = 20000)
    public void readerAndSenderMakeOneConnection() throws Exception {
	int port = server.getLocalPort();
	Thread sender = loseDaemonAndSend(new Throwable[1]);
	server = new ServerSocket();
	server.setReuseAddress(true);
	server.bind(new InetSocketAddress("127.0.0.1", port), 5);
	server.setSoTimeout(5000);
	daemon = server.accept();
	sender.join();
	server.setSoTimeout(2500);
	try {
	    server.accept().close();
	    fail("a second connection");
	} catch (SocketTimeoutException expected) {
	}
    }

}

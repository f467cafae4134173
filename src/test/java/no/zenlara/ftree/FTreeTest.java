/*
 * Tests FTree, a named tree of typed nodes, and its binary form. FTreeOutputStream writes a tree
 * as an 8-byte header and a body, and FTreeInputStream reads it back, in one of two byte orders
 * chosen by the cpp flag, building a name index when hashing is on. The tests also cover
 * FTreeReceiver, which accepts socket connections and reports each tree or failure to its
 * listeners, and FTreeProperties, which sets the factory's hashing default from a system property.
 */
package no.zenlara.ftree;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import no.zenlara.util.PropertyException;

public class FTreeTest {
  /**
   * One node of each kind: int, float, long, string, boolean, packet, raw data and a nested tree.
   * Several tests compare against fresh copies of it.
   */
  private static FTree sample() {
    FTree tree = new FTree("top");
    tree.append("i", 42);
    tree.append("f", 1.5f);
    // 1 << 40 needs more than 32 bits, so the round trip exercises the full long.
    tree.append("l", 1L << 40);
    // Non-ASCII text checks that string encoding survives the round trip.
    tree.append("s", "blåbær");
    tree.append("b", true);
    tree.appendPacket("p", new byte[] {1, 2, 3});
    tree.appendRawData("r", new byte[] {4, 5});
    FTree sub = new FTree();
    sub.append("x", -7);
    tree.append("sub", sub);
    return tree;
  }

  /**
   * The cpp flag picks the byte order, and the same flag must be used to read the bytes back.
   */
  private static byte[] write(IFTree tree, boolean cpp) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new FTreeOutputStream(bytes, cpp).writeFTree(tree);
    return bytes.toByteArray();
  }

  private static IFTree read(byte[] bytes, boolean cpp, boolean hashing) throws Exception {
    return new FTreeInputStream(new ByteArrayInputStream(bytes), cpp).readFTree(hashing);
  }

  /** Build, read by name and type, write and read back. */
  @Test
  public void buildReadWriteTree() throws Exception {
    FTree tree = sample();
    assertEquals(42, tree.getInteger("i"));
    assertEquals(1.5f, tree.getFloat("f"), 0f);
    assertEquals(1L << 40, tree.getLong("l"));
    assertEquals("blåbær", tree.getString("s"));
    assertTrue(tree.getBoolean("b"));
    assertArrayEquals(new byte[] {1, 2, 3}, tree.getByteArray("p"));
    assertArrayEquals(new byte[] {4, 5}, tree.getByteArray("r"));
    assertEquals(-7, tree.getFTree("sub").getInteger("x"));
    // Each entry is name:kind: an int read as a string, a missing name, a tree read as an int and
    // an int read as a tree must each throw FTreeDataGetException.
    String[] wrong = {"i:string", "nothere:int", "sub:int", "i:tree"};
    for (int k = 0; k < wrong.length; k++) {
      String name = wrong[k].split(":")[0], type = wrong[k].split(":")[1];
      try {
        if (type.equals("string")) tree.getString(name);
        else if (type.equals("int")) tree.getInteger(name);
        else tree.getFTree(name);
        fail(wrong[k]);
      } catch (FTreeDataGetException expected) {
      }
    }
    byte[] bytes = write(tree, false);
    // The encoded length is the 8-byte header plus getByteSize; the header size checked in
    // errorPathsAndByteOrder is this body size.
    assertEquals(8 + tree.getByteSize(), bytes.length);
    IFTree back = read(bytes, false, false);
    // Equality is asserted in both directions.
    assertEquals(tree, back);
    assertEquals(back, tree);
    assertEquals("top", back.getName());
    assertEquals(-7, back.getFTree("sub").getInteger("x"));
    FTree empty = new FTree("empty");
    empty.append(new FNodeRawData("r")); // a raw data node made with its name alone
    // The name-only raw data node reads back as an empty array, not null.
    assertEquals(0, read(write(empty, false), false, false).getByteArray("r").length);
  }

  /** A receiver from the factory hears of two trees sent to it. */
  @Test(timeout = 10000)
  public void receiverGetsTrees() throws Exception {
    // The factory returns an interface, and the cast is needed for getListenSocket.
    FTreeReceiver receiver = (FTreeReceiver)FTreeFactory.getSingleton().createFTreeReceiver(0, 0, false);
    // Vector is synchronized, since listener calls come from a thread other than the test's.
    final Vector got = new Vector();
    receiver.addFTreeReceiverListener(new IFTreeReceiverListener() {
      public void ftreeReceived(FTreeReceiverEvent e) {
        got.addElement(e.getFTree());
      }
      public void exceptionOccured(FTreeReceiverEvent e) {
        got.addElement(e.getException());
      }
    });
    receiver.start();
    Socket socket = new Socket("127.0.0.1", receiver.getListenSocket().getLocalPort());
    FTreeOutputStream out = new FTreeOutputStream(socket.getOutputStream(), false);
    FTree second = new FTree("second");
    second.append("n", 2);
    out.writeFTree(sample());
    out.writeFTree(second);
    // Closing after two trees makes the receiver reach end of stream, which is reported as a third
    // event.
    socket.close();
    while (got.size() < 3) Thread.sleep(20);
    // connections is private, so reflection is used to watch it empty.
    java.lang.reflect.Field field = FTreeReceiver.class.getDeclaredField("connections");
    field.setAccessible(true);
    // the receiver lets go of a connection whose client has left
    while (!((Vector)field.get(receiver)).isEmpty()) Thread.sleep(20);
    receiver.shutdown();
    assertEquals(sample(), got.elementAt(0));
    assertEquals(2, ((IFTree)got.elementAt(1)).getInteger("n"));
    // The third event is the end of stream, delivered through exceptionOccured.
    assertTrue(got.elementAt(2) instanceof EOFException);
  }

  /** Setting a wrong type, the CPP byte order, bad headers and node types. */
  @Test
  public void errorPathsAndByteOrder() throws Exception {
    FTree tree = sample();
    // Setting a value of the node's own type replaces it.
    tree.setInteger("i", 5);
    assertEquals(5, tree.getInteger("i"));
    try {
      // Setting i to a string would change its type, so it throws FTreeDataSetException.
      tree.setString("i", "x");
      fail();
    } catch (FTreeDataSetException expected) {
    }
    byte[] cpp = write(tree, true);
    assertEquals(tree, read(cpp, true, false));
    // cpp writes little-endian, so the low byte of the tree code comes first; read in the other
    // order, the header is refused.
    assertEquals(4, cpp[0]); // the F_TREE code, little-endian
    try {
      read(cpp, false, false);
      fail();
    } catch (IllegalHeaderException expected) {
    }
    byte[] bytes = write(tree, false);
    // Raises the lowest byte of the size field, so the header no longer matches the body.
    bytes[7]++; // size in the header
    try {
      read(bytes, false, false);
      fail();
    } catch (IllegalHeaderException expected) {
    }
    bytes = write(tree, false);
    // Offset 22; an unknown type code of 99 makes the read fail with an IOException that names 99.
    bytes[8 + 4 + 3 + 4 + 3] = 99; // type code of the first node
    try {
      read(bytes, false, false);
      fail();
    } catch (IOException expected) {
      assertTrue(expected.getMessage().indexOf("99") > 0);
    }
    bytes = write(tree, false);
    try {
      // Dropping the last byte leaves the body short, and the read hits EOFException.
      read(java.util.Arrays.copyOf(bytes, bytes.length - 1), false, false);
      fail();
    } catch (EOFException expected) {
    }
  }

  /** FTreeProperties sets hashing of the factory's receivers; a hashed tree
      finds the first node of a name, also after removals. */
  @Test
  public void propertiesAndHashing() throws Exception {
    // true makes rehashSingleton switch the factory's receivers to hashing.
    System.setProperty("fast.ftree.indexinputftrees", "true");
    try {
      FTreeProperties.rehashSingleton();
      assertTrue(FTreeFactory.getSingleton().createFTreeReceiver(0, 0, false).isHashing());
      // An unparsable value such as maybe is refused with PropertyException.
      System.setProperty("fast.ftree.indexinputftrees", "maybe");
      try {
        FTreeProperties.rehashSingleton();
        fail();
      } catch (PropertyException expected) {
      }
    } finally {
      // Clears the property and rehashes, so later receivers get the non-hashing default that the
      // next assertion checks.
      System.clearProperty("fast.ftree.indexinputftrees");
      FTreeProperties.rehashSingleton();
    }
    assertFalse(FTreeFactory.getSingleton().createFTreeReceiver(0, 0, false).isHashing());
    FTree tree = sample();
    // Adds a second node named i; a lookup by name must find the first one, 42.
    tree.append("i", 43);
    IFTree hashed = read(write(tree, false), false, true);
    assertTrue(hashed.isHashed());
    assertEquals(42, hashed.getInteger("i"));
    // Removing i takes out the first node, so the index then finds 43; a second removal leaves no
    // i.
    hashed.remove("i");
    assertEquals(43, hashed.getInteger("i"));
    hashed.remove("i");
    assertFalse(hashed.has("i"));
  }
}

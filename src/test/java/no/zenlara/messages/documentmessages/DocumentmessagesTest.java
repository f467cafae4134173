package no.zenlara.messages.documentmessages;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.zenlara.cheetah.ICheetahMessage;
import no.zenlara.net.IPacket;
import no.zenlara.net.IPacketSender;

import org.junit.Test;

import static no.zenlara.messages.documentmessages.DocumentmessagesMessageFactory.*;

public class DocumentmessagesTest {

  private final Packer packer = Packer.getInstance();

  private IDocument document(String id) {
    IDocumentId docId = createDocumentId(id);
    docId.addToRoutingAttributes(createStringAttribute("route", "r1"));
    docId.addToRoutingAttributes(createIntegerAttribute("shard", 3));
    IDocument doc = createDocument(docId);
    doc.addToDocumentAttributes(createKeyValuePair("flag"));
    doc.addToDocumentAttributes(createStringAttribute("title", "T\u00e6st"));
    doc.addToDocumentAttributes(createIntegerAttribute("size", -7));
    doc.addToDocumentAttributes(createLongAttribute("time", 1L << 40));
    doc.addToDocumentAttributes(createFloatAttribute("rank", 1.5f));
    doc.addToDocumentAttributes(createBoolAttribute("hidden", true));
    doc.addToDocumentAttributes(createBytearrayAttribute("raw", new byte[] {1, 2, 3}));
    doc.addToDocumentAttributes(createStringCollection("tags", new ArrayList(Arrays.asList(new String[] {"a", "b"}))));
    doc.addToDocumentAttributes(createIntegerCollection("ints", new ArrayList(Arrays.asList(new Integer[] {new Integer(1)}))));
    doc.addToDocumentAttributes(createLongCollection("longs", new ArrayList(Arrays.asList(new Long[] {new Long(2)}))));
    doc.addToDocumentAttributes(createFloatCollection("floats", new ArrayList(Arrays.asList(new Float[] {new Float(0.25f)}))));
    doc.addToDocumentAttributes(createBoolCollection("bools", new ArrayList(Arrays.asList(new Boolean[] {Boolean.FALSE}))));
    doc.addToDocumentAttributes(createBytearrayCollection("raws"));
    IKeyValueCollection kv = createKeyValueCollection("nested");
    kv.addToValues(createStringAttribute("inner", "x"));
    doc.addToDocumentAttributes(kv);
    return doc;
  }

  private List messages() {
    IDocument doc = document("doc1");
    IOperationSet ops = createOperationSet(9);
    ops.addToOperations(createUpdateOperation(1, doc));
    ops.addToOperations(createPartialUpdateOperation(2, document("doc2")));
    ops.addToOperations(createRemoveOperation(3, createDocumentId("doc3")));
    ISubsystemIdSet subsystems = createSubsystemIdSet();
    subsystems.addToIds("indexer");
    subsystems.addToIds("storage");
    IOperationStatusInfo info = createOperationStatusInfo(1, 3, operation_state.COMPLETED, "indexer");
    info.addToErrors(createError(12, action.RESUBMIT, "failed", "indexer", 5, 2));
    info.addToWarnings(createWarning(4, "slow", "indexer", 5, 3));
    IOperationStatusInfoSet infos = createOperationStatusInfoSet();
    infos.addToStatus(info);
    return Arrays.asList(new ICheetahMessage[] {doc, ops, subsystems, infos});
  }

  private ICheetahMessage read(ICheetahMessage msg, IPacket p, byte[] bytes) throws IOException {
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    if (msg instanceof IDocument) return p != null ? packer.unpackDocument(p) : packer.readDocument(in);
    if (msg instanceof IOperationSet) return p != null ? packer.unpackOperationSet(p) : packer.readOperationSet(in);
    if (msg instanceof ISubsystemIdSet) return p != null ? packer.unpackSubsystemIdSet(p) : packer.readSubsystemIdSet(in);
    return p != null ? packer.unpackOperationStatusInfoSet(p) : packer.readOperationStatusInfoSet(in);
  }

  /** Write, pack, read and unpack each message; toXML; distributer; visitor. */
  @Test
  public void messagesRoundTripPrintDistributeAndVisit() throws Exception {
    List msgs = messages();
    for (int i = 0; i < msgs.size(); i++) {
      ICheetahMessage msg = (ICheetahMessage) msgs.get(i);
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      packer.writeTo(msg, os);
      assertEquals(msg, read(msg, null, os.toByteArray()));
      IPacket p = packer.pack(msg);
      assertEquals(msg.getMsgCode(), p.getMsgCode());
      assertEquals(msg, read(msg, p, new byte[0]));
    }

    IDocument raws = createDocument(createDocumentId("doc4"));
    IBytearrayCollection arrays = createBytearrayCollection("raws");
    arrays.addToValues(new byte[] {1, 2});
    arrays.addToValues(new byte[0]);
    raws.addToDocumentAttributes(arrays);
    List back = ((IBytearrayCollection) packer.unpackDocument(packer.pack(raws)).getDocumentAttributes().get(0)).getValues();
    assertEquals(2, back.size());
    assertArrayEquals(new byte[] {1, 2}, (byte[]) back.get(0));
    assertArrayEquals(new byte[0], (byte[]) back.get(1));
    assertEquals(raws, packer.unpackDocument(packer.pack(raws)));

    IDocument doc = (IDocument) msgs.get(0);
    ByteArrayOutputStream xml = new ByteArrayOutputStream();
    doc.toXML(xml);
    String s = xml.toString("UTF-8");
    assertTrue(s, s.startsWith("<document>") && s.contains("<string name=\"id\" value=\"doc1\"/>")
               && s.contains("value=\"r1\"") && s.contains("value=\"inner\"") && s.trim().endsWith("</document>"));

    final List got = new ArrayList();
    IDocumentmessagesReceiver receiver = (IDocumentmessagesReceiver) Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class[] {IDocumentmessagesReceiver.class}, new InvocationHandler() {
        public Object invoke(Object proxy, Method m, Object[] args) {
          got.add(m.getName());
          got.add(args[0]);
          return null;
        }
      });
    final List sent = new ArrayList();
    DocumentmessagesMessageDistributer dist = DocumentmessagesMessageDistributer.getInstance();
    dist.addListener(receiver);
    dist.addPacketSender(new IPacketSender() {
      public void send(IPacket packet) {
        sent.add(packet);
      }
    });
    dist.sendDocument(doc, "dest");
    IPacket packet = (IPacket) sent.get(0);
    assertEquals("dest", packet.getDestination());
    assertEquals(DocumentmessagesMsgdefs.DOCUMENT.getCode(), packet.getMsgCode());
    dist.packetReceived(packet);
    dist.packetReceived(packer.pack((ICheetahMessage) msgs.get(1)));
    assertEquals(Arrays.asList(new Object[] {"receiveDocument", doc, "receiveOperationSet", msgs.get(1)}), got);

    final StringBuffer walk = new StringBuffer();
    doc.accept(new DocumentmessagesVisitorAdapter() {
      public void visit(IDocument e) { walk.append("doc "); }
      public void collectionStart(String name) { walk.append(name + " "); }
      public void visit(IStringAttribute e) { walk.append(e.getKey() + " "); }
      public void visit(IKeyValueCollection e) { walk.append("[" + e.getKey() + " "); }
      public void exit(IKeyValueCollection e) { walk.append("] "); }
      public void exit(IDocument e) { walk.append("end"); }
    });
    assertEquals("doc document_attributes title [nested values inner ] end", walk.toString());
  }

  /** Arguments, collection values and subsystem ids outside ASCII come back from the wire intact. */
  @Test
  public void nonAsciiStringsRoundTrip() throws Exception {
    List args = Arrays.asList(new String[] {"Zo\u00eb caf\u00e9 \u65e5\u672c"});
    IError[] errors = {createError(1, action.RESUBMIT, "d", "s", 2, 3, args),
      createIndexingError(1, action.RESUBMIT, "d", "s", 2, 3, args), createResourceError(1, action.RESUBMIT, "d", "s", 2, 3, args),
      createUnknownDocument(1, action.RESUBMIT, "d", "s", 2, 3, args), createInvalidContent(1, action.RESUBMIT, "d", "s", 2, 3, args),
      createOperationLost(1, action.RESUBMIT, "d", "s", 2, 3, args), createProcessingError(1, action.RESUBMIT, "d", "s", 2, 3, args, "p"),
      createFormatError(1, action.RESUBMIT, "d", "s", 2, 3, args, "p"), createUtf8Error(1, action.RESUBMIT, "d", "s", 2, 3, args, "p"),
      createXmlError(1, action.RESUBMIT, "d", "s", 2, 3, args, "p"), createOperationDropped(1, action.RESUBMIT, "d", "s", 2, 3, args, "p"),
      createServerUnavailable(1, action.RESUBMIT, "d", "s", 2, 3, args, "p")};
    IOperationStatusInfo info = createOperationStatusInfo(1, 3, operation_state.COMPLETED, "indexer");
    for (int i = 0; i < errors.length; i++) info.addToErrors(errors[i]);
    IOperationStatusInfoSet infos = createOperationStatusInfoSet();
    infos.addToStatus(info);
    IDocument doc = createDocument(createDocumentId("d"));
    doc.addToDocumentAttributes(createStringCollection("tags", args));
    ICheetahMessage[] msgs = {infos, doc, createSubsystemIdSet(args)};
    for (int i = 0; i < msgs.length; i++) {
      assertEquals(msgs[i], read(msgs[i], packer.pack(msgs[i]), new byte[0]));
    }
  }

  /** toXML escapes markup in error text and prints byte arrays by their bytes. */
  @Test
  public void xmlEscapesTextAndPrintsBytes() throws Exception {
    ByteArrayOutputStream xml = new ByteArrayOutputStream();
    createInvalidContent(1, action.RESUBMIT, "a\"<&b", "s", 2, 3, Arrays.asList(new String[] {"x\"y"})).toXML(xml);
    createBytearrayAttribute("raw", new byte[] {1, 2}).toXML(xml);
    IBytearrayCollection arrays = createBytearrayCollection("raws");
    arrays.addToValues(new byte[] {3, 4});
    arrays.toXML(xml);
    String s = xml.toString("UTF-8");
    assertTrue(s, s.contains("value=\"a&quot;&lt;&amp;b\"") && s.contains("value=\"x&quot;y\"")
               && s.contains("value=\"[1, 2]\"") && s.contains("value=\"[3, 4]\""));
  }

  /** A wrong serial number or a wrong type code is refused with IOException. */
  @Test
  public void wrongSerialOrTypeIsRefused() throws Exception {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    new DataOutputStream(os).writeInt(Packer.SERIAL_NO + 1);
    createSubsystemIdSet().writeObject(new DataOutputStream(os));
    try {
      packer.readSubsystemIdSet(new ByteArrayInputStream(os.toByteArray()));
      fail();
    } catch (IOException expected) {}
    IPacket p = packer.pack(createSubsystemIdSet());
    try {
      packer.unpackOperationSet(p);
      fail();
    } catch (IOException expected) {}
    os.reset();
    packer.writeTo(createDocumentId("d"), os);
    try {
      packer.readDocument(new ByteArrayInputStream(os.toByteArray()));
      fail();
    } catch (IOException expected) {}
  }
}

/*
 * Tests Packer.unpack. It reads a packet's serial number and type code, checks them against the
 * expected serial number and type, and builds the message through the message class's constructor
 * from the rest of the stream. The type code is resolved through a static get(int) on the given
 * type class, looked up by reflection.
 */
package no.zenlara.cheetah;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import no.zenlara.net.IPacket;
import no.zenlara.net.Packet;

import org.junit.Test;

public class PackerTest {

    /** A type class: get(int) gives one instance per id */
    public static class Kind {
        static final Kind NOTE = new Kind(), OTHER = new Kind();
        public static Kind get(int id) {
            // 1 gives NOTE, 2 gives OTHER and anything else gives null; unpack compares the result
            // with the expected type.
            return id == 1 ? NOTE : id == 2 ? OTHER : null;
        }
    }

    /** A message whose body is one string */
    public static class Note {
        final String text;
        public Note(DataInputStream in) throws IOException {
            text = in.readUTF();
        }
    }

    private static IPacket packet(int serialNo, int kind, String text) throws IOException {
        IPacket p = new Packet(kind, "dest");
        DataOutputStream out = new DataOutputStream(p.getOutputStream());
        // Body layout: serial number, type code, then an optional UTF string that Note's
        // constructor reads.
        out.writeInt(serialNo);
        out.writeInt(kind);
        if (text != null) out.writeUTF(text);
        return p;
    }

    @Test
    public void unpackReadsTypedMessage() throws IOException {
        Note n = (Note) new Packer().unpack(packet(7, 1, "hello"), 7, Kind.NOTE, Note.class, Kind.class);
        assertEquals("hello", n.text);
    }

    @Test
    public void unpackRefusesWrongSerialTypeAndClasses() throws IOException {
        Packer packer = new Packer();
        try {
            // Serial 8 against an expected 7 fails with a message that names both numbers.
            packer.unpack(packet(8, 1, "x"), 7, Kind.NOTE, Note.class, Kind.class);
            fail();
        }
        catch (WrongSerialNoException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Wrong serial no. 8, expected 7"));
        }
        try {
            // Type code 2 resolves to OTHER, which is not the expected NOTE.
            packer.unpack(packet(7, 2, "x"), 7, Kind.NOTE, Note.class, Kind.class);
            fail();
        }
        catch (UnknownTypeException e) {
        }
        // a type class without get(int), and a body the constructor cannot read
        try {
            // Note has no static get(int), so the lookup's NoSuchMethodException arrives as the
            // cause.
            packer.unpack(packet(7, 1, "x"), 7, Kind.NOTE, Note.class, Note.class);
            fail();
        }
        catch (CheetahRuntimeException e) {
            assertTrue(e.getCause() instanceof NoSuchMethodException);
        }
        try {
            // With no text, readUTF in Note's constructor runs out of data, and its IOException
            // sits two causes deep.
            packer.unpack(packet(7, 1, null), 7, Kind.NOTE, Note.class, Kind.class);
            fail();
        }
        catch (CheetahRuntimeException e) {
            assertTrue(e.getCause().getCause() instanceof IOException);
        }
    }
}

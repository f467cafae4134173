package no.zenlara.ftree;

import java.io.IOException;

/** The source nodes read themselves from.
    @see IFNodeTransferable#readExternal
 */
public interface IFNodeInput {
  int readInt() throws IOException;
  long readLong() throws IOException;
  float readFloat() throws IOException;
  /** Reads a string written as its UTF-8 length (an int) and its UTF-8 bytes. */
  String readSimpleUTFString() throws IOException;
  /** Reads exactly <code>len</code> bytes. */
  void readFully(byte[] b, int off, int len) throws IOException;
}

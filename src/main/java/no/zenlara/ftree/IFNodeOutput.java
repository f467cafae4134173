package no.zenlara.ftree;

import java.io.IOException;

/** The sink nodes write themselves to.
    @see IFNodeTransferable#writeExternal
 */
public interface IFNodeOutput {
  void writeInt(int v) throws IOException;
  void writeLong(long v) throws IOException;
  void writeFloat(float v) throws IOException;
  /** Writes the UTF-8 length of <code>s</code> as an int, then its UTF-8 bytes. */
  void writeSimpleUTFString(String s) throws IOException;
  void write(byte[] b) throws IOException;
}

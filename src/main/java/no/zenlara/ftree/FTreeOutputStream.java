package no.zenlara.ftree;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes FTrees for an {@link FTreeInputStream} in the same mode. */
public class FTreeOutputStream extends FilterOutputStream implements IFNodeOutput {
  private final boolean cpp;

  /** @param cpp true for the CPP (little-endian) byte order */
  public FTreeOutputStream(OutputStream out, boolean cpp) {
    super(out);
    this.cpp = cpp;
  }

  /** Writes the header and the tree, and flushes. */
  public void writeFTree(IFTree tree) throws IOException {
    writeInt(IFNodeType.F_TREE.getCode());
    writeInt(tree.getByteSize());
    tree.writeExternal(this);
    flush();
  }

  public void writeInt(int v) throws IOException {
    for (int n = 0; n < 4; n++) out.write(v >>> (cpp ? 8 * n : 24 - 8 * n));
  }

  public void writeLong(long v) throws IOException {
    writeInt((int)(cpp ? v : v >>> 32));
    writeInt((int)(cpp ? v >>> 32 : v));
  }

  public void writeFloat(float v) throws IOException {
    writeInt(Float.floatToIntBits(v));
  }

  public void writeSimpleUTFString(String s) throws IOException {
    byte[] bytes = s.getBytes("UTF8");
    writeInt(bytes.length);
    write(bytes);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }
}

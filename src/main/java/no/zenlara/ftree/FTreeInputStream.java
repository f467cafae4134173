package no.zenlara.ftree;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads FTrees written by an {@link FTreeOutputStream}. Each tree comes
    as a header, the int {@link IFNodeType#F_TREE} code and the int byte
    size of the tree, then the tree's name, node count, and each node as
    its int type code and data. Ints are big-endian, or little-endian
    (as the C++ side writes them) in CPP compatible mode.
 */
public class FTreeInputStream extends FilterInputStream implements IFNodeInput {
  private final boolean cpp;
  private final byte[] buf = new byte[4];

  /** @param cpp true for the CPP (little-endian) byte order */
  public FTreeInputStream(InputStream in, boolean cpp) {
    super(in);
    this.cpp = cpp;
  }

  /** Reads the next tree.
      @param hashing true to get a tree indexed by name
      @throws EOFException if the stream ends
      @throws IllegalHeaderException if the header is wrong or disagrees
        with the tree read */
  public IFTree readFTree(boolean hashing) throws IOException, IllegalHeaderException {
    int type = readInt();
    int size = readInt();
    if (type != IFNodeType.F_TREE.getCode() || size < 0) {
      throw new IllegalHeaderException("Illegal FTree header: type " + type + ", size " + size);
    }
    FTree tree = hashing ? new HashedFTree() : new FTree();
    tree.readExternal(this);
    if (tree.getByteSize() != size) {
      throw new IllegalHeaderException("FTree header says " + size + " bytes, read " + tree.getByteSize());
    }
    return tree;
  }

  public int readInt() throws IOException {
    readFully(buf, 0, 4);
    int i = cpp ? 3 : 0, step = cpp ? -1 : 1, v = 0;
    for (int n = 0; n < 4; n++, i += step) v = (v << 8) | (buf[i] & 0xff);
    return v;
  }

  public long readLong() throws IOException {
    long first = readInt() & 0xffffffffL, second = readInt() & 0xffffffffL;
    return cpp ? (second << 32) | first : (first << 32) | second;
  }

  public float readFloat() throws IOException {
    return Float.intBitsToFloat(readInt());
  }

  public String readSimpleUTFString() throws IOException {
    int len = readInt();
    if (len < 0) throw new IOException("Invalid string size: " + len);
    byte[] bytes = new byte[len];
    readFully(bytes, 0, len);
    return new String(bytes, "UTF8");
  }

  public void readFully(byte[] b, int off, int len) throws IOException {
    while (len > 0) {
      int n = read(b, off, len);
      if (n < 0) throw new EOFException();
      off += n;
      len -= n;
    }
  }
}

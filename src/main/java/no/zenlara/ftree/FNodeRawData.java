/*
 * Holds a byte array as a leaf node and writes or reads it on a node stream as the name, a
 * four-byte length, then the bytes. readExternal checks the length first, and readBytes reads
 * large payloads in 8192-byte chunks. dataEquals compares two arrays byte by byte.
 */
package no.zenlara.ftree;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** A leaf node in the tree structure used to contain binary data. */
public class FNodeRawData extends FNodeLeaf {
  public FNodeRawData() {
    this.data = null;
  }

  public FNodeRawData(byte[] data) {
    this.data = data;
  }

  public FNodeRawData(String name) {
    super(name);
    this.data = new byte[0];
  }
  
  public FNodeRawData(String name, byte[] data) {
    super(name);
    this.data = data;
  }

  public Object clone() {
    return new FNodeRawData(getName(), data);
  }
  
  public String getValueString() {
    return java.util.Arrays.toString(data);
  }
  
  /** The data contained in this node. */
  protected byte[] getData() {
    return data;
  }
  
  /**
   * Four bytes for the length prefix plus the payload; a 10-byte array counts 14, and getByteSize
   * adds the name size on top.
   */
  public int getDataSize() {
    return INT_SIZE + data.length;
  }

  public byte[] getByteArray() throws FTreeDataGetException {
    return data;
  }

  public void setByteArray(byte[] bytes) throws FTreeDataSetException {
    data = bytes;
  }

  public IFNodeType getNodeType() {
    return IFNodeType.F_RAW_DATA;
  }
  
  public void readExternal(IFNodeInput in) throws IOException {
    setName(in.readSimpleUTFString());
    int size = in.readInt();
    // A negative length is rejected before any buffer is allocated or read.
    if (size < 0) {
      throw new IOException("Invalid raw data size: " + size);
    }
    data = readBytes(in, size);
  }

  /** Reads <code>size</code> bytes, growing the buffer as data arrives. */
  private static byte[] readBytes(IFNodeInput in, int size) throws IOException {
    final int chunk = 8192;
    // Up to 8192 bytes go straight into an exact-size array; larger sizes grow a buffer as data
    // arrives instead of allocating the declared size at once, so 20000 reads 8192, 8192, then
    // 3616.
    if (size <= chunk) {
      byte[] bytes = new byte[size];
      in.readFully(bytes, 0, size);
      return bytes;
    }
    ByteArrayOutputStream bos = new ByteArrayOutputStream(chunk);
    byte[] buf = new byte[chunk];
    int remaining = size;
    while (remaining > 0) {
      int n = Math.min(chunk, remaining);
      in.readFully(buf, 0, n);
      bos.write(buf, 0, n);
      remaining -= n;
    }
    return bos.toByteArray();
  }
  
  public void writeExternal(IFNodeOutput out) throws IOException {
    out.writeSimpleUTFString(getName());
    // The length is written before the bytes, in the order readExternal reads them.
    out.writeInt(data.length);
    out.write(data);
  }
  
  protected boolean dataEquals(IFNodeLeaf fnl) throws FTreeDataGetException {
    // check length
    if(getByteArray().length != fnl.getByteArray().length)
      return false;
    // The lengths already match, so every index is valid in both arrays.
    for(int i=0;i<getByteArray().length;i++) {
      if(getByteArray()[i] != fnl.getByteArray()[i])
        return false;
    }
    return true;
  }

  /** The data contained by this node. */
  private byte[] data;
}

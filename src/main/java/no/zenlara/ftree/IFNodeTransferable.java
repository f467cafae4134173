package no.zenlara.ftree;

import java.io.IOException;

/** A node that can be written to and read from a node stream. */
public interface IFNodeTransferable {
  /** @return the number of bytes {@link #writeExternal} writes. */
  int getByteSize();

  /** Reads the node's name and data (not its type code) from <code>in</code>. */
  void readExternal(IFNodeInput in) throws IOException;

  /** Writes the node's name and data (not its type code) to <code>out</code>. */
  void writeExternal(IFNodeOutput out) throws IOException;
}

package no.zenlara.ftree;

import java.io.UnsupportedEncodingException;

/** An implemention of the basic methods in IFTreeModels interface IFNode.
    It defines the inheritance structure of node classes.
    @see IFNode
 */
abstract class FNode implements IFNode, IFNodeTransferable {
  /** Size in bytes of an integer. */
  protected static final int INT_SIZE = 4;
  /** Size in bytes of a float. */
  protected static final int FLOAT_SIZE = 4;
  public static IFTreeFactory getFactory() {
    return FTreeFactory.getSingleton();
  }

  public abstract IFNodeType getNodeType();

  public int getType() {
    return getNodeType().getCode();
  }

  /** Creates a new FNode and sets it's name to "". */
  FNode() {
    setName("");
  }

  /** Creates a new FNode with given name. */
  FNode(String name) {
    setName(name == null ? "" : name);
  }

  /** Throws UnsupportedOperationException. 
      FNodes do not support cloning. Subclasses must implement
      their own to support it. 
  */
  public Object clone() {
    throw new UnsupportedOperationException(getClass()+" must implement clone()!");
  }

  /** Calculates the length of the name as a sequency of bytes, using UTF8.
     @return The number of bytes this node's name takes up in a stream.
  */
  protected final int getNameSize() {
    try {
      return INT_SIZE + getName().getBytes("UTF8").length;
    } catch (UnsupportedEncodingException e) {
      // should never happen, only framework errors will generate this
      throw new RuntimeException(this+" needs UTF8 to be supported, got: "+e);
    }
  }

  /** Calculates the minimum size of the node as a sequency of 
      bytes. Same as {@link IFNode#getByteSize()}
      @return The number of bytes this node takes up in a stream.
   */
  public int getByteSize() {
    return getNameSize() + getDataSize();
  }

  /* IFNode methods */
  public void setName(String nodeName) {
    if (nodeName == null) {
      this.nodeName = "";
    } else {
      this.nodeName = nodeName;
    }
  }
  
  public String getName() {
    return nodeName;
  }

  /** Generates a core string to identify this particular node. */
  protected abstract String toCoreString();

  /** Adds a textual representation of this node to a string buffer. 
      @param sb the string buffer to add to.
      @param spaces add a number of spaces as in this number.
   */
  protected void buildFTreeString(StringBuffer sb, int spaces) {
    for (int i = 0; i < spaces; i++) sb.append(' ');
    sb.append(toCoreString());
  }

  /** Formates the node to a string with newlines an indentation representing
    the structure of the node in the tree. */
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    buildFTreeString(sb, 0);
    return sb.toString();
  }

  /* IFNode methods */
  public boolean isNodeType(IFNodeType type) {
    return isType(type.getCode());
  }
  
  protected final boolean nameEquals(IFNode fn) {
    return getName().equals(fn.getName());
  }

  public final boolean typeEquals(IFNode fn) {
    return fn.isType(getType());
  }

  public final boolean isType(int type) {
    return type==getType();
  }

  /** The name of this node. */
  private String nodeName;
} // end abstract class FNode

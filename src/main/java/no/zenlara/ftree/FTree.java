package no.zenlara.ftree;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/** the class implementation of the IFTree interface.
 * @see IFTree
*/
public class FTree extends FNode implements IFTree {
  /** Creates an empty FTree with no name. */
  public FTree() {
  }
  
  /** Creates an empty FTree with the name <code>name</code>. */
  public FTree(String name) {
    super(name);
  }

  /** The child nodes of this tree, as IFNode elements. */
  private final Vector nodeList = new Vector();
  /** The child nodes of this tree. */
  protected final Vector getNodeList() {
    return nodeList;
  }

  /** The size of this node measured in bytes as sent through an 
      IFTreeOutput. */
  public final int getDataSize() {
    int sum = 0;
    for (Enumeration ei = nodes(); ei.hasMoreElements();)
      sum += ((IFNode)ei.nextElement()).getByteSize();
    return sum;
  }


  /** An enumeration over the nodes of this tree, in insertion order. */
  public final Enumeration nodes() {
    return getNodeList().elements();
  }
  
  /* IFTree methods */
  
  public final int getByteSize() {
    return getNameSize() + INT_SIZE /* node count */
      + getDataSize() /* data */
      + INT_SIZE * size();                // nodetypes
  }

  /* IFTree methods */
  
  public final IFNodeType getNodeType() {
    return IFNodeType.F_TREE;
  }

  /* IFTree methods */
  
  public void clear() {
    getNodeList().removeAllElements();
  }
  
/* IFTree methods */
  
  public final int size() {
    return getNodeList().size();
  }

  public final boolean isEmpty() {
    return getNodeList().isEmpty();
  }

  
/* IFTree methods */
public boolean hasNode(String name) {
    return has(name);
  }
  
  public boolean has(String name) {
    return (get(name) != null);
  }

/* IFTree methods */
  
  public void append(IFNode node) {
    appendInternal(node);
  }

  public void append(String label,IFNode node) {
    node.setName(label);
    appendInternal(node);
  }

  public void append(String name,int intVal) {
    appendInternal(new FNodeInteger(name,intVal));
  }

  public void append(String name,float floatVal) {
    appendInternal(new FNodeFloat(name,floatVal));
  }

  public void append(String name,long longVal) {
    appendInternal(new FNodeLong(name,longVal));
  }

  public void append(String name,String stringVal) {
    appendInternal(new FNodeString(name,stringVal));
  }

  public void appendPacket(String name,byte[] packetVal) {
    appendInternal(new FNodePacket(name,packetVal));
  }

  public void appendRawData(String name,byte[] rawDataVal) {
    appendInternal(new FNodeRawData(name,rawDataVal));
  }

  public void append(String name, boolean booleanVal) {
    appendInternal(new FNodeBoolean(name,booleanVal));
  }

  /* "switch" methods */

  public int getInteger(String name) throws FTreeDataGetException {
    IFNodeLeaf leaf = getNodeLeaf(name);

    if (leaf != null) {
      return leaf.getInteger();
    } else {
      throw new FTreeDataGetException(this+" has no node named "+name, 
                                      this, name);
    }
  }

  public float getFloat(String name) throws FTreeDataGetException  {
    IFNodeLeaf leaf = getNodeLeaf(name);

    if (leaf != null) {
      return leaf.getFloat();
    } else {
      throw new FTreeDataGetException(this+" has no node named "+name, 
                                      this, name);
    }
  }

  public long getLong(String name) throws FTreeDataGetException 
  {
    IFNodeLeaf leaf = getNodeLeaf(name);
    if (leaf != null) {
      return leaf.getLong();
    } else {
      throw new FTreeDataGetException(this+" has no node named "+name, 
                                      this, name);
    }
  }

  public String getString(String name) throws FTreeDataGetException 
  {
    IFNodeLeaf leaf = getNodeLeaf(name);
    if(leaf != null) {
      return leaf.getString();
    } else {
      throw new FTreeDataGetException(this+" has no node named "+name, 
                                      this, name);
    }
  }

  public boolean getBoolean(String name) throws FTreeDataGetException 
  {
    IFNodeLeaf leaf = getNodeLeaf(name);
    if (leaf != null) {
      return leaf.getBoolean();
    } else {
      throw new FTreeDataGetException(this+" has no node named "+name, 
                                      this, name);
    }
  }

  public byte[] getByteArray(String name) throws FTreeDataGetException
  {
    IFNodeLeaf leaf = getNodeLeaf(name); // could be raw, packet
    if(leaf != null) {
      return leaf.getByteArray();
    } else {
      throw new FTreeDataGetException(this+" has no node named "+name, 
                                      this, name);
    }
  }

  public IFTree getFTree(String name) throws FTreeDataGetException {
    IFNode node = get(name);
    if (node != null) {
      if (node instanceof IFTree) {
        return (IFTree) node;
      } else {
        throw new FTreeDataGetException(this+" had node "+node+" which is not an FTree",
                                        this, name);
      }
    } else {
      throw new FTreeDataGetException(this+" has no node named "+name,
                                      this, name);
    }
  }
  
  /** Returns the first node named <code>name</code> in this tree, or
      <code>null</code> if it has no such node or the name is
      <code>null</code>.

      @param name the name of the node to find
      @return the named node, or <code>null</code> if it does not exist
   */
  public IFNode get(String name) {
    if (name == null) return null;
    Enumeration en = nodes();
    while (en.hasMoreElements()) {
      IFNode node = (IFNode)en.nextElement();
      if (node.getName().equals(name)) return node;
    }
    return null;
  }

  /** Returns the node with the specified index. */
  public IFNode get(int index) {
    if ((index < 0) || (index >= size())) return null;
    return (IFNode)getNodeList().elementAt(index);
  }

  /** Gets the index of a node, by using the Object.equals method.
      Very expensive, since it performs a linear search. */
  public int indexOf(IFNode node) {
    return getNodeList().indexOf(node);
  }
  
  public IFNode getNode(String name) {
    return get(name);
  }

  /** Returns a collection of all nodes with a given name. The content of
     the collection may not be modifies.
   <p>This operation takes time linearly proportional to the size of the node.
   @return The collection of named nodes, or <code>null</code> if the
     name is <code>null</code>.
*/
  public Vector getNamedNodes(String name) {
    if (name == null) return null;

    Vector collection = new Vector();

    for( Enumeration e = getNodeList().elements(); e.hasMoreElements(); ) {
      IFNode node = (IFNode)e.nextElement();
      if (node.getName().equals(name)) {
        collection.addElement(node);
      }
    }
    return collection;
  }

  public IFNodeLeaf getNodeLeaf(String name) throws FTreeDataGetException {
    return getLeaf(name);  // compat
  }

  public IFNodeLeaf getLeaf(String name) throws FTreeDataGetException {
    IFNode node = get(name);
    if (node instanceof IFNodeLeaf) {
      return (IFNodeLeaf)node;
    } else if (node == null) {
      throw new FTreeNoDataException(this, name);
    } else {
      throw new FTreeDataGetException(this+" had node "+node+" which was not leaf");
    }
  }




  /** Removes the first Node that has the given name. */
  public IFNode remove(String name) {
    IFNode node = get(name);
    if (node != null) {
      removeInternal(node);
    }
    return node;
  }
  
  public IFNode removeNode(String name) {
    return remove(name);
  }
  
  public IFNode remove(IFNode node) {
    removeInternal(node);
    return node;
  }
  
  public IFNode removeNode(IFNode node) {
    return remove(node);
  }

  protected void appendInternal(IFNode node) {
    getNodeList().addElement(node);
  }

  protected void removeInternal(IFNode node) {
    getNodeList().removeElement(node);
  }

  
  /** Overrides FNode.buildFTreeString, adding elements and brackets. */
  protected void buildFTreeString(StringBuffer sb, int spaces) {
    String name = getName();
    for (int i = 0; i < spaces; i++) sb.append(" ");
    sb.append("FTREE<");
    sb.append(size());
    sb.append(">[");
    sb.append(name == null ? "<untitled>" : name);
    if (isEmpty()) {
      sb.append(":<empty>]");
    } else {
      sb.append(":\n");
      for (Enumeration e = nodes(); e.hasMoreElements();) {
        FNode node = (FNode)e.nextElement();
        node.buildFTreeString(sb, spaces+2);
        sb.append("\n");
      }
      char[] chars = new char[spaces];
      for (int i = 0; i < chars.length; i++) chars[i] = ' ';
      sb.append(new String(chars));
      sb.append("]");
    }
  }

  /** Returns an empty string; the tree is described by buildFTreeString. */
  public String toCoreString() {
    return "";
  }
  
  /** An exception that builds a structured description of the failing
      tree. */
  private static class FTreeCreateStackException extends IOException {
    public FTreeCreateStackException(FTree self, String msg, IFTree node,
                                     int type) {
      super(msg);
      owner = self;
      this.ftree = node;
      this.bottom = node;
      this.wrongType = type;
    }

    /** Adds another FTree to the stack. We expect the classes to match. */
    public void pile(IFTree wrapper) {
      wrapper.append(ftree);
      ftree = wrapper;
    }

    private final IFTree bottom;
    private IFTree ftree;
    private final FTree owner;
    private final int wrongType;

    public String getMessage() {
      return super.getMessage()+", creation stack trace:\nProblem creating node "+bottom+", in tree:\n"+ftree+",\n --- tried to create node of type "+wrongType;
    }  
  } // end class FTreeCreateStackException


  public void readExternal(IFNodeInput in) 
    throws IOException, FTreeCreateStackException
  {
    setName(in.readSimpleUTFString());

    int numTreeNodes = in.readInt();

    for (int i=0; i<numTreeNodes; i++) {
      int nodeType = in.readInt();
      try {
        IFNode node = getFactory().createEmptyFNode(nodeType);
        node.readExternal(in);
        
        append(node);
      } catch (FTreeCreateException e) {
        throw new FTreeCreateStackException(this, 
                                            this+" failed to create subnode "
                                            +i+" from stream of type "
                                            +nodeType+": "+e,
                                            this, nodeType);
      } catch (FTreeCreateStackException createStack) {
        createStack.pile(this); // add me into the stack trace
        throw createStack;
      }
    }
  }
    
  public void writeExternal(IFNodeOutput out) throws IOException {
    out.writeSimpleUTFString(getName());
    out.writeInt(size());

    for (Enumeration e = nodes(); e.hasMoreElements();) {
      IFNode node = (IFNode)e.nextElement();

      out.writeInt(node.getNodeType().getCode());

      node.writeExternal(out);
    }
  }
  

  /** An FTree is equal to an IFTree if all the IFTree's nodes are in
    this tree and have equal values. The IFTree may not contain nodes
    that are not in this tree.
  */
  public boolean equals(Object obj) {
    return 
      this == obj
      ||
      ((obj instanceof IFTree) 
       &&
       (nodesEqual((IFTree)obj)));
  }
  
  public boolean isHashed() {
    return false;
  }
  
  /** The implementation used for determining if an FTree is equal to this. 
   * See the doc for equal in class FTree for details.
  */
  private boolean nodesEqual(IFTree ftree) {
  	for (Enumeration e = ftree.nodes(); e.hasMoreElements();) {
  		IFNode node = (IFNode) e.nextElement();
  		String nodeName = node.getName();
  		
  		if (!has(nodeName))
  			return false;

  		Vector nodes = getNamedNodes(nodeName);
  		
  		if (!nodes.contains(node))
  			return false;
  			
  	} // for
  	
  	return true;
  	
  }

  /* IFTreeModels methods.  */
  public void traverse(IFTreeTraverser tt) 
    throws FTreeTraverseException  
  {
    tt.pre(this);
    
    Enumeration e = nodes();
    while (e.hasMoreElements()) {
      IFNode node = (IFNode)e.nextElement();
      node.traverse(tt);
    }

    tt.post(this);
  }

  public Object clone() {
    FTree clone = new FTree(getName());

    for (Enumeration e = nodes(); e.hasMoreElements();) {
      clone.nodeList.addElement(e.nextElement());
    }

    return clone;
  }
  
  public void setInteger(String name, int integer) throws FTreeDataException {
    getLeaf(name).setInteger(integer);
  }

  public void setFloat(String name, float floatVal) throws FTreeDataException {
    getLeaf(name).setFloat(floatVal);
  }
  public void setLong(String name, long longVal) throws FTreeDataException {
    getLeaf(name).setLong(longVal);
  }

  public void setBoolean(String name, boolean booleanVal)
    throws FTreeDataException {
    getLeaf(name).setBoolean(booleanVal);
  }

  public void setString(String name, String str) throws FTreeDataException {
    getLeaf(name).setString(str);
  }

  public void setByteArray(String name, byte[] bytes) 
    throws FTreeDataException 
  {
    getLeaf(name).setByteArray(bytes);
  }
} // end public class FTree

package no.zenlara.ftree;

import java.util.Hashtable;

/** An FTree that indexes its nodes by name, so that a lookup by name
    takes constant time. Made by {@link FTreeInputStream#readFTree} when
    hashing.
 */
final class HashedFTree extends FTree {
  /** The first node of each name. */
  private final Hashtable index = new Hashtable();

  public IFNode get(String name) {
    return name == null ? null : (IFNode)index.get(name);
  }

  public boolean isHashed() {
    return true;
  }

  public void clear() {
    super.clear();
    index.clear();
  }

  protected void appendInternal(IFNode node) {
    super.appendInternal(node);
    if (!index.containsKey(node.getName())) index.put(node.getName(), node);
  }

  protected void removeInternal(IFNode node) {
    super.removeInternal(node);
    String name = node.getName();
    if (index.get(name) == node) {
      index.remove(name);
      // the next node of that name, if any, is now the first
      for (int i = 0; i < size(); i++) {
        if (get(i).getName().equals(name)) {
          index.put(name, get(i));
          break;
        }
      }
    }
  }
}

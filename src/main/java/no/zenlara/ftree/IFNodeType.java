package no.zenlara.ftree;

/** The type of a node, with the code that tells it in a stream. */
public interface IFNodeType {
  /** @return the code of this type in a stream. */
  int getCode();

  IFNodeType F_INTEGER = new Code(1, "INTEGER");
  IFNodeType F_FLOAT = new Code(2, "FLOAT");
  IFNodeType F_STRING = new Code(3, "STRING");
  IFNodeType F_TREE = new Code(4, "FTREE");
  IFNodeType F_LONG = new Code(5, "LONG");
  IFNodeType F_BOOLEAN = new Code(6, "BOOLEAN");
  IFNodeType F_PACKET = new Code(7, "PACKET");
  IFNodeType F_RAW_DATA = new Code(8, "RAW_DATA");

  /** The node types above. */
  final class Code implements IFNodeType {
    private final int code;
    private final String name;

    private Code(int code, String name) {
      this.code = code;
      this.name = name;
    }

    public int getCode() {
      return code;
    }

    public String toString() {
      return name;
    }
  }
}

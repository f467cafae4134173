/*
 * Defines a fixed set of message-type constants, each made during class initialization by
 * createType, which gives it the next integer code and appends it to the static types list so that
 * get(code) returns the constant whose code equals its list index. Codes therefore follow
 * declaration order, and the constants appear in the same order as the create methods of
 * DocumentmessagesMessageFactory. Adding, removing or reordering a constant renumbers every later
 * one, and getSize reports the fixed value of size, which agrees with the count only while exactly
 * 56 constants are declared.
 */
package no.zenlara.messages.documentmessages;

import java.util.ArrayList;

public class DocumentmessagesMsgdefs {
  private final String name;
  /**
   * Set once in the constructor; for an instance made by createType it is also that instance's
   * index in types.
   */
  private final int code;

  /**
   * These three fields must stay above the constants because static initializers run in textual
   * order. If types were declared later, it would still be null when the first createType call
   * adds to it. num starts at -1 because createType increments it before use, which gives the
   * first type code 0.
   */
  private static int num               = -1;
  /**
   * Only the initial capacity of types and the value getSize returns; the list still grows past
   * it, so it does not limit how many constants createType can add.
   */
  private static int size              = 56;
  private static ArrayList types    = new ArrayList(size);

  // Assigns the next sequential code and registers the type so get(code) can find it.
  public static DocumentmessagesMsgdefs createType(String name) {
    num++;
    DocumentmessagesMsgdefs tmp = new DocumentmessagesMsgdefs(name, num);
    types.add(tmp);
    return tmp;
  }

  /**
   * Looks up by list index, so a code below 0 or at or above the list's length throws
   * IndexOutOfBoundsException from ArrayList.get instead of returning null; the parameter num
   * hides the static counter, which this method never reads or changes.
   */
  public static DocumentmessagesMsgdefs get(int num) {
    return (DocumentmessagesMsgdefs)types.get(num);
  }

  /**
   * Returns the field size, not types.size().
   */
  public static int getSize() {
    return size;
  }

  /**
   * The constructor does not touch num or types, so an instance built with it directly gets
   * whatever code is passed, cannot be found through get, and can share a code with a registered
   * constant.
   */
  public DocumentmessagesMsgdefs(String name, int num) {
    this.name = name;
    this.code = num;
  }

  public int getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  /**
   * getClass() prints as "class " plus the full name, e.g. "class
   * no.zenlara.messages.documentmessages.DocumentmessagesMsgdefs[WARNING:6]".
   */
  public String toString() {
    return new StringBuffer()
      .append(getClass())
      .append("[")
      .append(getName())
      .append(":")
      .append(getCode())
      .append("]")
      .toString();
  }

  /**
   * As the first createType call this gets code 0; each following line gets one more, so
   * BOOL_ATTRIBUTE is 2 and STRING_ATTRIBUTE, the twenty-seventh, is 26.
   */
  public static final DocumentmessagesMsgdefs KEY_VALUE_PAIR = createType("KEY_VALUE_PAIR");
  public static final DocumentmessagesMsgdefs KEY_VALUE_COLLECTION = createType("KEY_VALUE_COLLECTION");
  public static final DocumentmessagesMsgdefs BOOL_ATTRIBUTE = createType("BOOL_ATTRIBUTE");
  public static final DocumentmessagesMsgdefs BOOL_COLLECTION = createType("BOOL_COLLECTION");
  public static final DocumentmessagesMsgdefs BYTEARRAY_ATTRIBUTE = createType("BYTEARRAY_ATTRIBUTE");
  public static final DocumentmessagesMsgdefs BYTEARRAY_COLLECTION = createType("BYTEARRAY_COLLECTION");
  public static final DocumentmessagesMsgdefs WARNING = createType("WARNING");
  public static final DocumentmessagesMsgdefs OPERATION = createType("OPERATION");
  public static final DocumentmessagesMsgdefs NO_OPERATION = createType("NO_OPERATION");
  public static final DocumentmessagesMsgdefs CLEAR_COLLECTION = createType("CLEAR_COLLECTION");
  public static final DocumentmessagesMsgdefs COLLECTION_INFO = createType("COLLECTION_INFO");
  public static final DocumentmessagesMsgdefs DOCUMENT_ID = createType("DOCUMENT_ID");
  public static final DocumentmessagesMsgdefs DOCUMENT = createType("DOCUMENT");
  public static final DocumentmessagesMsgdefs DOCUMENT_ERROR = createType("DOCUMENT_ERROR");
  public static final DocumentmessagesMsgdefs DOCUMENT_ID_SET = createType("DOCUMENT_ID_SET");
  public static final DocumentmessagesMsgdefs ERROR = createType("ERROR");
  public static final DocumentmessagesMsgdefs DOCUMENT_STATUS = createType("DOCUMENT_STATUS");
  public static final DocumentmessagesMsgdefs DOCUMENT_STATUSSET = createType("DOCUMENT_STATUSSET");
  public static final DocumentmessagesMsgdefs FAILED_OPERATION = createType("FAILED_OPERATION");
  public static final DocumentmessagesMsgdefs FLOAT_ATTRIBUTE = createType("FLOAT_ATTRIBUTE");
  public static final DocumentmessagesMsgdefs FLOAT_COLLECTION = createType("FLOAT_COLLECTION");
  public static final DocumentmessagesMsgdefs PROCESSING_ERROR = createType("PROCESSING_ERROR");
  public static final DocumentmessagesMsgdefs FORMAT_ERROR = createType("FORMAT_ERROR");
  public static final DocumentmessagesMsgdefs INDEXING_ERROR = createType("INDEXING_ERROR");
  public static final DocumentmessagesMsgdefs INDEXING_ERRORS = createType("INDEXING_ERRORS");
  public static final DocumentmessagesMsgdefs INTERNAL_PARTIAL_UPDATE_OPERATION = createType("INTERNAL_PARTIAL_UPDATE_OPERATION");
  public static final DocumentmessagesMsgdefs STRING_ATTRIBUTE = createType("STRING_ATTRIBUTE");
  public static final DocumentmessagesMsgdefs INSERT_XML = createType("INSERT_XML");
  public static final DocumentmessagesMsgdefs INTEGER_ATTRIBUTE = createType("INTEGER_ATTRIBUTE");
  public static final DocumentmessagesMsgdefs INTEGER_ADD = createType("INTEGER_ADD");
  public static final DocumentmessagesMsgdefs INTEGER_COLLECTION = createType("INTEGER_COLLECTION");
  public static final DocumentmessagesMsgdefs INTEGER_REPLACE = createType("INTEGER_REPLACE");
  public static final DocumentmessagesMsgdefs INTERNAL_PARTIAL_UPDATE = createType("INTERNAL_PARTIAL_UPDATE");
  public static final DocumentmessagesMsgdefs INVALID_CONTENT = createType("INVALID_CONTENT");
  public static final DocumentmessagesMsgdefs LONG_ATTRIBUTE = createType("LONG_ATTRIBUTE");
  public static final DocumentmessagesMsgdefs LONG_COLLECTION = createType("LONG_COLLECTION");
  public static final DocumentmessagesMsgdefs OPERATION_DROPPED = createType("OPERATION_DROPPED");
  public static final DocumentmessagesMsgdefs OPERATION_LOST = createType("OPERATION_LOST");
  public static final DocumentmessagesMsgdefs OPERATION_SET = createType("OPERATION_SET");
  public static final DocumentmessagesMsgdefs SUBSYSTEM_ID_SET = createType("SUBSYSTEM_ID_SET");
  public static final DocumentmessagesMsgdefs OPERATION_STATUS_INFO = createType("OPERATION_STATUS_INFO");
  public static final DocumentmessagesMsgdefs OPERATION_STATUS_INFO_SET = createType("OPERATION_STATUS_INFO_SET");
  public static final DocumentmessagesMsgdefs PARTIAL_UPDATE_OPERATION = createType("PARTIAL_UPDATE_OPERATION");
  public static final DocumentmessagesMsgdefs RANK_TUNE_OPERATION = createType("RANK_TUNE_OPERATION");
  public static final DocumentmessagesMsgdefs REMOVE_NODES = createType("REMOVE_NODES");
  public static final DocumentmessagesMsgdefs REMOVE_OPERATION = createType("REMOVE_OPERATION");
  public static final DocumentmessagesMsgdefs RESOURCE_ERROR = createType("RESOURCE_ERROR");
  public static final DocumentmessagesMsgdefs SERVER_UNAVAILABLE = createType("SERVER_UNAVAILABLE");
  public static final DocumentmessagesMsgdefs STRING_APPEND = createType("STRING_APPEND");
  public static final DocumentmessagesMsgdefs STRING_COLLECTION = createType("STRING_COLLECTION");
  public static final DocumentmessagesMsgdefs STRING_REPLACE = createType("STRING_REPLACE");
  public static final DocumentmessagesMsgdefs UNKNOWN_DOCUMENT = createType("UNKNOWN_DOCUMENT");
  public static final DocumentmessagesMsgdefs UPDATE_OPERATION = createType("UPDATE_OPERATION");
  public static final DocumentmessagesMsgdefs URLSCHANGE_OPERATION = createType("URLSCHANGE_OPERATION");
  public static final DocumentmessagesMsgdefs UTF8_ERROR = createType("UTF8_ERROR");
  /**
   * The last createType call, so num ends at 55 and types holds 56 entries, matching size.
   */
  public static final DocumentmessagesMsgdefs XML_ERROR = createType("XML_ERROR");
}

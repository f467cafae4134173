/*
 * Builds each document-message value through static methods that pass their arguments unchanged to
 * one constructor in this package and return the result typed as the matching interface, so
 * callers never name the concrete classes. No method here validates, copies or caches anything:
 * each call makes a new object, and a null key, list or sub-value goes straight to the
 * constructor. Values are built bottom-up, so the inner value must exist first: keys and plain
 * values make attributes and collections, an IDocumentId feeds documents, removals, statuses and
 * error records, and an IDocument feeds the update-style operations. Most types have two
 * overloads, one taking a raw List of sub-values and one without it, which leaves the default to
 * the shorter constructor.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

/**
 * Has no fields and every method is static, so calls share no state, and call order matters only
 * where one method's result is another method's argument.
 */
public class DocumentmessagesMessageFactory {
  /**
   * A key with no value: unlike the attribute methods below, nothing besides the key is passed on.
   */
  public static IKeyValuePair createKeyValuePair(String key) {
    return new KeyValuePair(key);
  }

  /**
   * values is a raw List, so the compiler checks nothing about its elements here; a list of the
   * wrong element type can only show up inside or after the constructor.
   */
  public static IKeyValueCollection createKeyValueCollection(String key, List values) {
    return new KeyValueCollection(key, values);
  }

  /**
   * Overload without values; whether the collection then starts empty or with no list at all is
   * decided by the one-argument constructor, and the same holds for every other overload here that
   * omits a List.
   */
  public static IKeyValueCollection createKeyValueCollection(String key) {
    return new KeyValueCollection(key);
  }

  public static IBoolAttribute createBoolAttribute(String key, boolean value) {
    return new BoolAttribute(key, value);
  }

  public static IBoolCollection createBoolCollection(String key, List values) {
    return new BoolCollection(key, values);
  }

  public static IBoolCollection createBoolCollection(String key) {
    return new BoolCollection(key);
  }

  /**
   * This method makes no copy of the array; it passes the caller's reference on, and whether
   * BytearrayAttribute copies it is up to its constructor.
   */
  public static IBytearrayAttribute createBytearrayAttribute(String key, byte[] value) {
    return new BytearrayAttribute(key, value);
  }

  public static IBytearrayCollection createBytearrayCollection(String key, List values) {
    return new BytearrayCollection(key, values);
  }

  public static IBytearrayCollection createBytearrayCollection(String key) {
    return new BytearrayCollection(key);
  }

  /**
   * A warning carries the same subsystem, session_id and operation_id fields as the error kinds
   * below, but has no suggested action, no argument list and no shorter overload.
   */
  public static IWarning createWarning(int warning_code, String description, String subsystem, int session_id, long operation_id) {
    return new Warning(warning_code, description, subsystem, session_id, operation_id);
  }

  /**
   * id is a long, as is operation_id in the warning and error methods, so an operation's id can be
   * passed there without narrowing; session ids are int.
   */
  public static IOperation createOperation(long id, List warnings) {
    return new Operation(id, warnings);
  }

  public static IOperation createOperation(long id) {
    return new Operation(id);
  }

  public static INoOperation createNoOperation(long id, List warnings) {
    return new NoOperation(id, warnings);
  }

  public static INoOperation createNoOperation(long id) {
    return new NoOperation(id);
  }

  public static IClearCollection createClearCollection(long id, List warnings) {
    return new ClearCollection(id, warnings);
  }

  public static IClearCollection createClearCollection(long id) {
    return new ClearCollection(id);
  }

  /**
   * No overload and no list; doc_count and last_modified are int, so a long count or time value
   * has to be cast by the caller before this call compiles.
   */
  public static ICollectionInfo createCollectionInfo(String collection_id, int doc_count, int last_modified) {
    return new CollectionInfo(collection_id, doc_count, last_modified);
  }

  /**
   * Build the IDocumentId first: createDocument, createDocumentError, createDocumentStatus,
   * createFailedOperation, createInternalPartialUpdate and createRemoveOperation all take one as
   * an argument.
   */
  public static IDocumentId createDocumentId(String id, List routing_attributes) {
    return new DocumentId(id, routing_attributes);
  }

  public static IDocumentId createDocumentId(String id) {
    return new DocumentId(id);
  }

  /**
   * The IDocument returned here is what createPartialUpdateOperation, createRankTuneOperation,
   * createUpdateOperation and createUrlschangeOperation take, so an update is assembled as id,
   * then document, then operation.
   */
  public static IDocument createDocument(IDocumentId doc_id, List document_attributes) {
    return new Document(doc_id, document_attributes);
  }

  public static IDocument createDocument(IDocumentId doc_id) {
    return new Document(doc_id);
  }

  public static IDocumentError createDocumentError(IDocumentId id, String module, String error_message) {
    return new DocumentError(id, module, error_message);
  }

  public static IDocumentIdSet createDocumentIdSet(List doc_ids) {
    return new DocumentIdSet(doc_ids);
  }

  public static IDocumentIdSet createDocumentIdSet() {
    return new DocumentIdSet();
  }

  /**
   * error_code, suggested_action, description, subsystem, session_id and operation_id form the
   * common leading parameters, in this order, of every method here that takes an error_code; only
   * arguments and, for some kinds, processor follow them.
   */
  public static IError createError(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id,
                                   List arguments) {
    // Error resolves to this package's Error class, not java.lang.Error, because a type in the
    // same package takes precedence over the implicit java.lang import; if that class were renamed
    // or moved, the name would resolve to java.lang.Error, which has no constructor with these
    // parameters, and this line would stop compiling.
    return new Error(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);
  }

  public static IError createError(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id) {
    return new Error(error_code, suggested_action, description, subsystem, session_id, operation_id);
  }

  /**
   * state is an operation_state value, the same type createFailedOperation and
   * createOperationStatusInfo take; errors and warnings are raw Lists, and the shorter overload
   * drops both together, not one at a time.
   */
  public static IDocumentStatus createDocumentStatus(int last_session_id, long last_operation_id, String subsystem, operation_state state, int modified,
                                                     IDocumentId doc_id, List errors, List warnings) {
    return new DocumentStatus(last_session_id, last_operation_id, subsystem, state, modified, doc_id, errors, warnings);
  }

  public static IDocumentStatus createDocumentStatus(int last_session_id, long last_operation_id, String subsystem, operation_state state, int modified,
                                                     IDocumentId doc_id) {
    return new DocumentStatus(last_session_id, last_operation_id, subsystem, state, modified, doc_id);
  }

  public static IDocumentStatusset createDocumentStatusset(List documents) {
    return new DocumentStatusset(documents);
  }

  public static IDocumentStatusset createDocumentStatusset() {
    return new DocumentStatusset();
  }

  /**
   * Here warnings sits second, right after id, but the next overload omits it, so every later
   * argument moves one place left; err is an IError such as createError returns.
   */
  public static IFailedOperation createFailedOperation(long id, List warnings, String subsystem, operation_state state, String operation_type,
                                                       IDocumentId doc_id, IError err) {
    return new FailedOperation(id, warnings, subsystem, state, operation_type, doc_id, err);
  }

  public static IFailedOperation createFailedOperation(long id, String subsystem, operation_state state, String operation_type, IDocumentId doc_id,
                                                       IError err) {
    return new FailedOperation(id, subsystem, state, operation_type, doc_id, err);
  }

  public static IFloatAttribute createFloatAttribute(String key, float value) {
    return new FloatAttribute(key, value);
  }

  public static IFloatCollection createFloatCollection(String key, List values) {
    return new FloatCollection(key, values);
  }

  public static IFloatCollection createFloatCollection(String key) {
    return new FloatCollection(key);
  }

  /**
   * ProcessingError, FormatError, OperationDropped, ServerUnavailable, Utf8Error and XmlError put
   * processor last, after arguments; their shorter overload drops only arguments, so processor
   * moves up to seventh place.
   */
  public static IProcessingError createProcessingError(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                       long operation_id, List arguments, String processor) {
    return new ProcessingError(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments, processor);
  }

  public static IProcessingError createProcessingError(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                       long operation_id, String processor) {
    return new ProcessingError(error_code, suggested_action, description, subsystem, session_id, operation_id, processor);
  }

  public static IFormatError createFormatError(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                               long operation_id, List arguments, String processor) {
    return new FormatError(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments, processor);
  }

  public static IFormatError createFormatError(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                               long operation_id, String processor) {
    return new FormatError(error_code, suggested_action, description, subsystem, session_id, operation_id, processor);
  }

  /**
   * IndexingError, like Error, InvalidContent, OperationLost, ResourceError and UnknownDocument,
   * has no processor parameter, so its shorter overload is exactly the six shared leading
   * parameters.
   */
  public static IIndexingError createIndexingError(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                   long operation_id, List arguments) {
    return new IndexingError(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);
  }

  public static IIndexingError createIndexingError(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                   long operation_id) {
    return new IndexingError(error_code, suggested_action, description, subsystem, session_id, operation_id);
  }

  /**
   * errors is a raw List; nothing here checks that its elements are IIndexingError values, and the
   * empty overload below leaves the list to the constructor's default.
   */
  public static IIndexingErrors createIndexingErrors(List errors) {
    return new IndexingErrors(errors);
  }

  public static IIndexingErrors createIndexingErrors() {
    return new IndexingErrors();
  }

  /**
   * The only method here with no parameters and no overload, so everything the result holds comes
   * from the no-argument constructor.
   */
  public static IInternalPartialUpdateOperation createInternalPartialUpdateOperation() {
    return new InternalPartialUpdateOperation();
  }

  public static IStringAttribute createStringAttribute(String key, String value) {
    return new StringAttribute(key, value);
  }

  /**
   * Takes an already built IStringAttribute rather than a key and value, so createStringAttribute
   * must be called first; createStringAppend and createStringReplace take the same argument.
   */
  public static IInsertXml createInsertXml(IStringAttribute key_value) {
    return new InsertXml(key_value);
  }

  public static IIntegerAttribute createIntegerAttribute(String key, int value) {
    return new IntegerAttribute(key, value);
  }

  /**
   * Wraps an IIntegerAttribute from createIntegerAttribute; createIntegerReplace takes the same
   * single argument, so the two differ only in which class is built.
   */
  public static IIntegerAdd createIntegerAdd(IIntegerAttribute key_value) {
    return new IntegerAdd(key_value);
  }

  public static IIntegerCollection createIntegerCollection(String key, List values) {
    return new IntegerCollection(key, values);
  }

  public static IIntegerCollection createIntegerCollection(String key) {
    return new IntegerCollection(key);
  }

  public static IIntegerReplace createIntegerReplace(IIntegerAttribute key_value) {
    return new IntegerReplace(key_value);
  }

  /**
   * The two-argument overload below drops both warnings and operations together, keeping only id
   * and doc_id.
   */
  public static IInternalPartialUpdate createInternalPartialUpdate(long id, List warnings, IDocumentId doc_id, List operations) {
    return new InternalPartialUpdate(id, warnings, doc_id, operations);
  }

  public static IInternalPartialUpdate createInternalPartialUpdate(long id, IDocumentId doc_id) {
    return new InternalPartialUpdate(id, doc_id);
  }

  public static IInvalidContent createInvalidContent(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                     long operation_id, List arguments) {
    return new InvalidContent(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);
  }

  public static IInvalidContent createInvalidContent(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                     long operation_id) {
    return new InvalidContent(error_code, suggested_action, description, subsystem, session_id, operation_id);
  }

  public static ILongAttribute createLongAttribute(String key, long value) {
    return new LongAttribute(key, value);
  }

  public static ILongCollection createLongCollection(String key, List values) {
    return new LongCollection(key, values);
  }

  public static ILongCollection createLongCollection(String key) {
    return new LongCollection(key);
  }

  public static IOperationDropped createOperationDropped(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                         long operation_id, List arguments, String processor) {
    return new OperationDropped(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments, processor);
  }

  public static IOperationDropped createOperationDropped(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                         long operation_id, String processor) {
    return new OperationDropped(error_code, suggested_action, description, subsystem, session_id, operation_id, processor);
  }

  public static IOperationLost createOperationLost(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                   long operation_id, List arguments) {
    return new OperationLost(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);
  }

  public static IOperationLost createOperationLost(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                   long operation_id) {
    return new OperationLost(error_code, suggested_action, description, subsystem, session_id, operation_id);
  }

  public static IOperationSet createOperationSet(long completed_op_id, List operations) {
    return new OperationSet(completed_op_id, operations);
  }

  public static IOperationSet createOperationSet(long completed_op_id) {
    return new OperationSet(completed_op_id);
  }

  public static ISubsystemIdSet createSubsystemIdSet(List ids) {
    return new SubsystemIdSet(ids);
  }

  public static ISubsystemIdSet createSubsystemIdSet() {
    return new SubsystemIdSet();
  }

  /**
   * first_op_id and last_op_id are passed in that order as separate longs; nothing here checks
   * that the first is not greater than the last, so a swapped pair reaches the constructor
   * unchanged.
   */
  public static IOperationStatusInfo createOperationStatusInfo(long first_op_id, long last_op_id, operation_state state, String subsystem, List errors,
                                                               List warnings) {
    return new OperationStatusInfo(first_op_id, last_op_id, state, subsystem, errors, warnings);
  }

  public static IOperationStatusInfo createOperationStatusInfo(long first_op_id, long last_op_id, operation_state state, String subsystem) {
    return new OperationStatusInfo(first_op_id, last_op_id, state, subsystem);
  }

  public static IOperationStatusInfoSet createOperationStatusInfoSet(List status) {
    return new OperationStatusInfoSet(status);
  }

  public static IOperationStatusInfoSet createOperationStatusInfoSet() {
    return new OperationStatusInfoSet();
  }

  public static IPartialUpdateOperation createPartialUpdateOperation(long id, List warnings, IDocument doc) {
    return new PartialUpdateOperation(id, warnings, doc);
  }

  public static IPartialUpdateOperation createPartialUpdateOperation(long id, IDocument doc) {
    return new PartialUpdateOperation(id, doc);
  }

  public static IRankTuneOperation createRankTuneOperation(long id, List warnings, IDocument doc) {
    return new RankTuneOperation(id, warnings, doc);
  }

  public static IRankTuneOperation createRankTuneOperation(long id, IDocument doc) {
    return new RankTuneOperation(id, doc);
  }

  public static IRemoveNodes createRemoveNodes(String node_selection) {
    return new RemoveNodes(node_selection);
  }

  /**
   * Like createInternalPartialUpdate, this takes an IDocumentId rather than an IDocument, so no
   * document body has to be built to remove a document.
   */
  public static IRemoveOperation createRemoveOperation(long id, List warnings, IDocumentId doc_id) {
    return new RemoveOperation(id, warnings, doc_id);
  }

  public static IRemoveOperation createRemoveOperation(long id, IDocumentId doc_id) {
    return new RemoveOperation(id, doc_id);
  }

  public static IResourceError createResourceError(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                   long operation_id, List arguments) {
    return new ResourceError(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);
  }

  public static IResourceError createResourceError(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                   long operation_id) {
    return new ResourceError(error_code, suggested_action, description, subsystem, session_id, operation_id);
  }

  public static IServerUnavailable createServerUnavailable(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                           long operation_id, List arguments, String processor) {
    return new ServerUnavailable(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments, processor);
  }

  public static IServerUnavailable createServerUnavailable(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                           long operation_id, String processor) {
    return new ServerUnavailable(error_code, suggested_action, description, subsystem, session_id, operation_id, processor);
  }

  public static IStringAppend createStringAppend(IStringAttribute key_value) {
    return new StringAppend(key_value);
  }

  public static IStringCollection createStringCollection(String key, List values) {
    return new StringCollection(key, values);
  }

  public static IStringCollection createStringCollection(String key) {
    return new StringCollection(key);
  }

  public static IStringReplace createStringReplace(IStringAttribute key_value) {
    return new StringReplace(key_value);
  }

  public static IUnknownDocument createUnknownDocument(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                       long operation_id, List arguments) {
    return new UnknownDocument(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments);
  }

  public static IUnknownDocument createUnknownDocument(int error_code, action suggested_action, String description, String subsystem, int session_id,
                                                       long operation_id) {
    return new UnknownDocument(error_code, suggested_action, description, subsystem, session_id, operation_id);
  }

  public static IUpdateOperation createUpdateOperation(long id, List warnings, IDocument doc) {
    return new UpdateOperation(id, warnings, doc);
  }

  public static IUpdateOperation createUpdateOperation(long id, IDocument doc) {
    return new UpdateOperation(id, doc);
  }

  public static IUrlschangeOperation createUrlschangeOperation(long id, List warnings, IDocument doc) {
    return new UrlschangeOperation(id, warnings, doc);
  }

  public static IUrlschangeOperation createUrlschangeOperation(long id, IDocument doc) {
    return new UrlschangeOperation(id, doc);
  }

  public static IUtf8Error createUtf8Error(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id,
                                           List arguments, String processor) {
    return new Utf8Error(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments, processor);
  }

  public static IUtf8Error createUtf8Error(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id,
                                           String processor) {
    return new Utf8Error(error_code, suggested_action, description, subsystem, session_id, operation_id, processor);
  }

  public static IXmlError createXmlError(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id,
                                         List arguments, String processor) {
    return new XmlError(error_code, suggested_action, description, subsystem, session_id, operation_id, arguments, processor);
  }

  public static IXmlError createXmlError(int error_code, action suggested_action, String description, String subsystem, int session_id, long operation_id,
                                         String processor) {
    return new XmlError(error_code, suggested_action, description, subsystem, session_id, operation_id, processor);
  }
}

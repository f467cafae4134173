package no.zenlara.messages.documentmessages;

/**
 * Base visitor whose every callback is an empty method. A subclass overrides only the element
 * types it cares about and inherits no-ops for the rest. The class is abstract, so even a visitor
 * that does nothing needs a subclass. Each element's accept calls visit(entity) first and
 * exit(entity) last, and any nested elements are walked in between. Work that must follow the
 * children therefore belongs in exit. For example, FailedOperation.accept calls visit, then
 * collectionStart("warnings"), then accept on each warning, then exit. collectionStart is called
 * even when the collection is empty. Leaf elements such as Error and FloatAttribute call visit and
 * exit back to back. When a new element type is added to IDocumentmessagesVisitor, a matching
 * empty visit/exit pair belongs here too. Otherwise every concrete subclass must implement the new
 * pair itself or it stops compiling.
 */
public abstract class DocumentmessagesVisitorAdapter implements IDocumentmessagesVisitor {

  /**
   * called before the elements of a named collection are visited, does nothing
   * 
   * @param collectionName
   */
  public void collectionStart(String collectionName) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IKeyValuePair entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IKeyValuePair entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IKeyValueCollection entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IKeyValueCollection entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IBoolAttribute entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IBoolAttribute entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IBoolCollection entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IBoolCollection entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IBytearrayAttribute entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IBytearrayAttribute entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IBytearrayCollection entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IBytearrayCollection entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IWarning entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IWarning entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IOperation entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IOperation entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(INoOperation entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(INoOperation entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IClearCollection entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IClearCollection entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(ICollectionInfo entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(ICollectionInfo entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IDocumentId entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IDocumentId entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IDocument entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IDocument entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IDocumentError entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IDocumentError entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IDocumentIdSet entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IDocumentIdSet entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IError entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IError entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IDocumentStatus entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IDocumentStatus entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IDocumentStatusset entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IDocumentStatusset entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IFailedOperation entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IFailedOperation entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IFloatAttribute entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IFloatAttribute entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IFloatCollection entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IFloatCollection entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IProcessingError entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IProcessingError entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IFormatError entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IFormatError entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IIndexingError entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IIndexingError entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IIndexingErrors entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IIndexingErrors entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IInternalPartialUpdateOperation entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IInternalPartialUpdateOperation entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IStringAttribute entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IStringAttribute entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IInsertXml entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IInsertXml entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IIntegerAttribute entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IIntegerAttribute entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IIntegerAdd entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IIntegerAdd entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IIntegerCollection entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IIntegerCollection entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IIntegerReplace entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IIntegerReplace entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IInternalPartialUpdate entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IInternalPartialUpdate entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IInvalidContent entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IInvalidContent entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(ILongAttribute entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(ILongAttribute entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(ILongCollection entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(ILongCollection entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IOperationDropped entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IOperationDropped entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IOperationLost entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IOperationLost entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IOperationSet entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IOperationSet entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(ISubsystemIdSet entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(ISubsystemIdSet entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IOperationStatusInfo entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IOperationStatusInfo entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IOperationStatusInfoSet entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IOperationStatusInfoSet entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IPartialUpdateOperation entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IPartialUpdateOperation entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IRankTuneOperation entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IRankTuneOperation entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IRemoveNodes entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IRemoveNodes entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IRemoveOperation entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IRemoveOperation entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IResourceError entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IResourceError entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IServerUnavailable entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IServerUnavailable entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IStringAppend entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IStringAppend entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IStringCollection entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IStringCollection entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IStringReplace entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IStringReplace entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IUnknownDocument entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IUnknownDocument entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IUpdateOperation entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IUpdateOperation entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IUrlschangeOperation entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IUrlschangeOperation entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IUtf8Error entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IUtf8Error entity) {}

  /**
   * default visit operation, does nothing
   */
  public void visit(IXmlError entity) {}

  /**
   * default exit operation, does nothing
   */
  public void exit(IXmlError entity) {}

}

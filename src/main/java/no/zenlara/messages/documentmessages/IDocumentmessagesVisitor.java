/*
 * Double-dispatch contract for walking message trees, giving each message type a visit and an exit
 * overload. In FloatCollection and FormatError, accept calls visit and then exit on the same
 * object with nothing in between. A visitor that needs nesting depth therefore has to track it
 * across those calls itself.
 */
package no.zenlara.messages.documentmessages;

public interface IDocumentmessagesVisitor {

  /**
   * Takes only a name, with no element and no matching end call.
   */
  public void collectionStart(String name);

  /**
   * Overloads are chosen at compile time from the argument's static type. So
   * FloatCollection.accept, passing this, lands on visit(IFloatCollection) rather than this more
   * general IKeyValuePair overload.
   */
  public void visit(IKeyValuePair tmp);
  public void exit(IKeyValuePair tmp);

  public void visit(IKeyValueCollection tmp);
  public void exit(IKeyValueCollection tmp);

  public void visit(IBoolAttribute tmp);
  public void exit(IBoolAttribute tmp);

  /**
   * Each value-list type has its own overload pair, so a visitor can read the list without casting
   * down from IKeyValuePair.
   */
  public void visit(IBoolCollection tmp);
  public void exit(IBoolCollection tmp);

  public void visit(IBytearrayAttribute tmp);
  public void exit(IBytearrayAttribute tmp);

  public void visit(IBytearrayCollection tmp);
  public void exit(IBytearrayCollection tmp);

  public void visit(IWarning tmp);
  public void exit(IWarning tmp);

  public void visit(IOperation tmp);
  public void exit(IOperation tmp);

  public void visit(INoOperation tmp);
  public void exit(INoOperation tmp);

  public void visit(IClearCollection tmp);
  public void exit(IClearCollection tmp);

  public void visit(ICollectionInfo tmp);
  public void exit(ICollectionInfo tmp);

  public void visit(IDocumentId tmp);
  public void exit(IDocumentId tmp);

  public void visit(IDocument tmp);
  public void exit(IDocument tmp);

  public void visit(IDocumentError tmp);
  public void exit(IDocumentError tmp);

  public void visit(IDocumentIdSet tmp);
  public void exit(IDocumentIdSet tmp);

  /**
   * IError has its own pair, separate from the pairs for IProcessingError, IFormatError and
   * IIndexingError.
   */
  public void visit(IError tmp);
  public void exit(IError tmp);

  public void visit(IDocumentStatus tmp);
  public void exit(IDocumentStatus tmp);

  public void visit(IDocumentStatusset tmp);
  public void exit(IDocumentStatusset tmp);

  public void visit(IFailedOperation tmp);
  public void exit(IFailedOperation tmp);

  public void visit(IFloatAttribute tmp);
  public void exit(IFloatAttribute tmp);

  public void visit(IFloatCollection tmp);
  public void exit(IFloatCollection tmp);

  public void visit(IProcessingError tmp);
  public void exit(IProcessingError tmp);

  /**
   * FormatError.accept passes this, and among the applicable overloads the compiler takes the most
   * specific one; IFormatError is a subtype of IProcessingError.
   */
  public void visit(IFormatError tmp);
  public void exit(IFormatError tmp);

  public void visit(IIndexingError tmp);
  public void exit(IIndexingError tmp);

  public void visit(IIndexingErrors tmp);
  public void exit(IIndexingErrors tmp);

  /**
   * IInsertXml, IIntegerAdd and IIntegerReplace each have their own pair, besides this one for
   * their common interface.
   */
  public void visit(IInternalPartialUpdateOperation tmp);
  public void exit(IInternalPartialUpdateOperation tmp);

  public void visit(IStringAttribute tmp);
  public void exit(IStringAttribute tmp);

  public void visit(IInsertXml tmp);
  public void exit(IInsertXml tmp);

  public void visit(IIntegerAttribute tmp);
  public void exit(IIntegerAttribute tmp);

  public void visit(IIntegerAdd tmp);
  public void exit(IIntegerAdd tmp);

  public void visit(IIntegerCollection tmp);
  public void exit(IIntegerCollection tmp);

  public void visit(IIntegerReplace tmp);
  public void exit(IIntegerReplace tmp);

  /**
   * IInternalPartialUpdate is itself an IOperation, yet it gets its own pair so a visitor can
   * reach its document id and operation list.
   */
  public void visit(IInternalPartialUpdate tmp);
  public void exit(IInternalPartialUpdate tmp);

  public void visit(IInvalidContent tmp);
  public void exit(IInvalidContent tmp);

  public void visit(ILongAttribute tmp);
  public void exit(ILongAttribute tmp);

  public void visit(ILongCollection tmp);
  public void exit(ILongCollection tmp);

  public void visit(IOperationDropped tmp);
  public void exit(IOperationDropped tmp);

  public void visit(IOperationLost tmp);
  public void exit(IOperationLost tmp);

  public void visit(IOperationSet tmp);
  public void exit(IOperationSet tmp);

  public void visit(ISubsystemIdSet tmp);
  public void exit(ISubsystemIdSet tmp);

  public void visit(IOperationStatusInfo tmp);
  public void exit(IOperationStatusInfo tmp);

  public void visit(IOperationStatusInfoSet tmp);
  public void exit(IOperationStatusInfoSet tmp);

  public void visit(IPartialUpdateOperation tmp);
  public void exit(IPartialUpdateOperation tmp);

  public void visit(IRankTuneOperation tmp);
  public void exit(IRankTuneOperation tmp);

  public void visit(IRemoveNodes tmp);
  public void exit(IRemoveNodes tmp);

  public void visit(IRemoveOperation tmp);
  public void exit(IRemoveOperation tmp);

  public void visit(IResourceError tmp);
  public void exit(IResourceError tmp);

  public void visit(IServerUnavailable tmp);
  public void exit(IServerUnavailable tmp);

  public void visit(IStringAppend tmp);
  public void exit(IStringAppend tmp);

  public void visit(IStringCollection tmp);
  public void exit(IStringCollection tmp);

  public void visit(IStringReplace tmp);
  public void exit(IStringReplace tmp);

  public void visit(IUnknownDocument tmp);
  public void exit(IUnknownDocument tmp);

  public void visit(IUpdateOperation tmp);
  public void exit(IUpdateOperation tmp);

  public void visit(IUrlschangeOperation tmp);
  public void exit(IUrlschangeOperation tmp);

  public void visit(IUtf8Error tmp);
  public void exit(IUtf8Error tmp);

  public void visit(IXmlError tmp);
  public void exit(IXmlError tmp);

}

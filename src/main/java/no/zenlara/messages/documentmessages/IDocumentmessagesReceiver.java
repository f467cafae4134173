/*
 * Callback contract with one receive method for each of fourteen top-level message types. Each
 * method may throw IOException to its caller.
 */
package no.zenlara.messages.documentmessages;

public interface IDocumentmessagesReceiver {
  /**
   * No method here takes a key-value pair or a FormatError directly.
   */
  public void receiveWarning(IWarning msg) throws java.io.IOException;

  public void receiveCollectionInfo(ICollectionInfo msg) throws java.io.IOException;

  public void receiveDocumentId(IDocumentId msg) throws java.io.IOException;

  public void receiveDocument(IDocument msg) throws java.io.IOException;

  public void receiveDocumentIdSet(IDocumentIdSet msg) throws java.io.IOException;

  public void receiveError(IError msg) throws java.io.IOException;

  public void receiveDocumentStatus(IDocumentStatus msg) throws java.io.IOException;

  public void receiveDocumentStatusset(IDocumentStatusset msg) throws java.io.IOException;

  /**
   * Indexing errors arrive as one message holding a list, not as separate IIndexingError calls.
   */
  public void receiveIndexingErrors(IIndexingErrors msg) throws java.io.IOException;

  public void receiveInternalPartialUpdate(IInternalPartialUpdate msg) throws java.io.IOException;

  public void receiveOperationSet(IOperationSet msg) throws java.io.IOException;

  public void receiveSubsystemIdSet(ISubsystemIdSet msg) throws java.io.IOException;

  public void receiveOperationStatusInfo(IOperationStatusInfo msg) throws java.io.IOException;

  public void receiveOperationStatusInfoSet(IOperationStatusInfoSet msg) throws java.io.IOException;

}

/*
 * Sending contract that mirrors the receiver, with one send method for each of the same fourteen
 * message types. Each method takes a destination string and may throw IOException.
 */
package no.zenlara.messages.documentmessages;

public interface IDocumentmessagesSender {
  /**
   * The dest string is passed through as given, and how it names an endpoint is left to the
   * implementation.
   */
  public void sendWarning(IWarning msg, String dest) throws java.io.IOException;

  public void sendCollectionInfo(ICollectionInfo msg, String dest) throws java.io.IOException;

  public void sendDocumentId(IDocumentId msg, String dest) throws java.io.IOException;

  public void sendDocument(IDocument msg, String dest) throws java.io.IOException;

  public void sendDocumentIdSet(IDocumentIdSet msg, String dest) throws java.io.IOException;

  public void sendError(IError msg, String dest) throws java.io.IOException;

  public void sendDocumentStatus(IDocumentStatus msg, String dest) throws java.io.IOException;

  public void sendDocumentStatusset(IDocumentStatusset msg, String dest) throws java.io.IOException;

  public void sendIndexingErrors(IIndexingErrors msg, String dest) throws java.io.IOException;

  public void sendInternalPartialUpdate(IInternalPartialUpdate msg, String dest) throws java.io.IOException;

  /**
   * OperationSet and SubsystemIdSet are sent whole, so one call covers every entry they hold.
   */
  public void sendOperationSet(IOperationSet msg, String dest) throws java.io.IOException;

  public void sendSubsystemIdSet(ISubsystemIdSet msg, String dest) throws java.io.IOException;

  public void sendOperationStatusInfo(IOperationStatusInfo msg, String dest) throws java.io.IOException;

  public void sendOperationStatusInfoSet(IOperationStatusInfoSet msg, String dest) throws java.io.IOException;

}

/*
 * Operation that failed, carrying the subsystem, state, operation type name, affected document id
 * and the IError describing the failure.
 */
package no.zenlara.messages.documentmessages;

public interface IFailedOperation extends IOperation {
  
  public String getSubsystem();

  public void setSubsystem(String subsystem);

  public operation_state getState();

  public void setState(operation_state state);

  public String getOperationType();

  public void setOperationType(String operationType);

  public IDocumentId getDocId();

  public void setDocId(IDocumentId docId);

  public IError getErr();

  public void setErr(IError err);

}

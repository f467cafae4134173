/*
 * Status of one document: last session and operation ids, subsystem, operation state, a modified
 * value, the document id, and lists of errors and warnings.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IDocumentStatus extends IDocumentStatusCheetahMessage {
  
  public int getLastSessionId();

  public void setLastSessionId(int lastSessionId);

  /**
   * Operation ids are long while session ids are int, the same widths IError uses.
   */
  public long getLastOperationId();

  public void setLastOperationId(long lastOperationId);

  public String getSubsystem();

  public void setSubsystem(String subsystem);

  public operation_state getState();

  public void setState(operation_state state);

  public int getModified();

  public void setModified(int modified);

  public IDocumentId getDocId();

  public void setDocId(IDocumentId docId);

  public List getErrors();

  public void addToErrors(IError value);

  public void setErrors(List errors);

  public List getWarnings();

  public void addToWarnings(IWarning value);

  public void setWarnings(List warnings);

}

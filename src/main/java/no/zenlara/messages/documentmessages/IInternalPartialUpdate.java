/*
 * Operation targeting one document id with a list of partial-update operations, appended singly or
 * replaced.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IInternalPartialUpdate extends IOperation {
  
  public IDocumentId getDocId();

  public void setDocId(IDocumentId docId);

  public List getOperations();

  public void addToOperations(IInternalPartialUpdateOperation value);

  public void setOperations(List operations);

}

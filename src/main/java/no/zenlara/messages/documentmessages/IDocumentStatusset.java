/*
 * Message carrying a list of document statuses, appended singly or replaced whole.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IDocumentStatusset extends IDocumentStatussetCheetahMessage {
  
  public List getDocuments();

  public void addToDocuments(IDocumentStatus value);

  public void setDocuments(List documents);

}

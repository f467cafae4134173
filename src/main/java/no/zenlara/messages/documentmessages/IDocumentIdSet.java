/*
 * Message carrying a list of document ids, appended singly or replaced whole.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IDocumentIdSet extends IDocumentIdSetCheetahMessage {
  
  public List getDocIds();

  public void addToDocIds(IDocumentId value);

  public void setDocIds(List docIds);

}

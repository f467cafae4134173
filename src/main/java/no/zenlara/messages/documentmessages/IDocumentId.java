/*
 * Message carrying a string id and a list of key-value routing attributes, appended singly or
 * replaced.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IDocumentId extends IDocumentIdCheetahMessage {
  
  public String getId();

  public void setId(String id);

  public List getRoutingAttributes();

  public void addToRoutingAttributes(IKeyValuePair value);

  public void setRoutingAttributes(List routingAttributes);

}

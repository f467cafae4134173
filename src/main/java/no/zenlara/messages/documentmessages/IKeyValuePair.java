package no.zenlara.messages.documentmessages;

import java.io.OutputStream;

import no.zenlara.cheetah.ICheetahMessage;

/**
 * A keyed entry: the base of every attribute and collection.
 */
public interface IKeyValuePair extends ICheetahMessage {
  
  public String getKey();

  public void setKey(String key);

  public void accept(IDocumentmessagesVisitor v);

  public void toXML(OutputStream os, int indent, String name);

}

package no.zenlara.messages.documentmessages;

import java.io.OutputStream;

import no.zenlara.cheetah.ICheetahMessage;

/**
 * The visitor, XML and message-code hooks of IDocument.
 */
public interface IDocumentCheetahMessage extends ICheetahMessage {
  
  public void accept(IDocumentmessagesVisitor v);

  public void toXML(OutputStream os);

  public void toXML(OutputStream os, int indent, String name);

  public int getMsgCode();

}

package no.zenlara.messages.documentmessages;

import java.io.OutputStream;

import no.zenlara.cheetah.ICheetahMessage;

/**
 * An error reported for a document: its id, the module and the message.
 */
public interface IDocumentError extends ICheetahMessage {
  
  public IDocumentId getId();

  public void setId(IDocumentId id);

  public String getModule();

  public void setModule(String module);

  public String getErrorMessage();

  public void setErrorMessage(String errorMessage);

  public void accept(IDocumentmessagesVisitor v);

  public void toXML(OutputStream os, int indent, String name);

}

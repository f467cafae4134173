/*
 * Message interface for one collection's id, document count and int last-modified value. It also
 * offers visitor dispatch and indented XML output under a given name.
 */
package no.zenlara.messages.documentmessages;

import java.io.OutputStream;

import no.zenlara.cheetah.ICheetahMessage;

/**
 * A collection's id, document count and last modified time.
 */
public interface ICollectionInfo extends ICheetahMessage {
  
  public String getCollectionId();

  public void setCollectionId(String collectionId);

  public int getDocCount();

  public void setDocCount(int docCount);

  public int getLastModified();

  public void setLastModified(int lastModified);

  public void accept(IDocumentmessagesVisitor v);

  public void toXML(OutputStream os, int indent, String name);

}

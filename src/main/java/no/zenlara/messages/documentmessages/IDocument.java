package no.zenlara.messages.documentmessages;

import java.util.List;

/**
 * Message carrying a document id and a list of key-value attributes, appended one at a time or
 * replaced.
 */
public interface IDocument extends IDocumentCheetahMessage {
  
  public IDocumentId getDocId();

  public void setDocId(IDocumentId docId);

  public List getDocumentAttributes();

  public void addToDocumentAttributes(IKeyValuePair value);

  public void setDocumentAttributes(List documentAttributes);

}

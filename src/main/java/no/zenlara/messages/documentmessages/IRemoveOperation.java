package no.zenlara.messages.documentmessages;

/**
   The document with DocumentId will be removed<br>
   
*/
public interface IRemoveOperation extends IOperation {
    
    /** {@value:doc-id added to all internal processing messages.}<br>
        Type: IDocumentId<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public IDocumentId getDocId();
    
    /** {@value:doc-id added to all internal processing messages.}<br>
        Type: IDocumentId<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param doc_id a doc_id
    */
    public void setDocId(IDocumentId doc_id);
    
}

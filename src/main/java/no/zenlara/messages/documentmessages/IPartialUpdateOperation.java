package no.zenlara.messages.documentmessages;

/**
   Abstract PartialUpdateOperation<br>
*/
public interface IPartialUpdateOperation extends IOperation {
    
    /** {@value:Document will always have doc-id set; for rank-tune and urls-change
        operations the rest of document is supposed to be empty.}<br>
        Type: IDocument<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public IDocument getDoc();
    
    /** {@value:Document will always have doc-id set; for rank-tune and urls-change
        operations the rest of document is supposed to be empty.}<br>
        Type: IDocument<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param doc a doc
    */
    public void setDoc(IDocument doc);
    
}

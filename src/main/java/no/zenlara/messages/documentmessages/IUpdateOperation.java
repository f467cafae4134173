package no.zenlara.messages.documentmessages;

/**
   Abstract UpdateOperation<br>
*/
public interface IUpdateOperation extends IOperation {
    
    /** {@value:Documents used in update operations must have a non-empty doc-id.}<br>
        Type: IDocument<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public IDocument getDoc();
    
    /** {@value:Documents used in update operations must have a non-empty doc-id.}<br>
        Type: IDocument<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param doc a doc
    */
    public void setDoc(IDocument doc);
    
}

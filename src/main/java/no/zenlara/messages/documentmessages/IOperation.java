package no.zenlara.messages.documentmessages;

import java.util.List;

/**
   Abstract operation<br>
*/
public interface IOperation extends IOperationCheetahMessage {
    
    /** {@value:Monotonically increasing per session and unique across
        all sessions from the document processor.}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public long getId();
    
    /** {@value:Monotonically increasing per session and unique across
        all sessions from the document processor.}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param id a id
    */
    public void setId(long id);
    
    /** {@value:List of warnings}<br>
        Type: IWarning<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public List getWarnings();
    
    /** {@value:List of warnings}<br>
        Type: IWarning<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param warning a warning
    */
    public void addToWarnings(IWarning warning);
    
    /** {@value:List of warnings}<br>
        Type: IWarning<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param warnings a warnings
    */
    public void setWarnings(List warnings);
    
}

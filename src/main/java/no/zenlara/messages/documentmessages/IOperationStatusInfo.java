package no.zenlara.messages.documentmessages;

import java.util.List;

/**
   Abstract OperationStatusInfo<br>
*/
public interface IOperationStatusInfo extends IOperationStatusInfoCheetahMessage {
    
    /** {@value:first known operation guaranteed not to have been processed.}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public long getFirstOpId();
    
    /** {@value:first known operation guaranteed not to have been processed.}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param first_op_id a first_op_id
    */
    public void setFirstOpId(long first_op_id);
    
    /** {@value:last known operationm or 0 if none received}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public long getLastOpId();
    
    /** {@value:last known operationm or 0 if none received}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param last_op_id a last_op_id
    */
    public void setLastOpId(long last_op_id);
    
    /** {@value:}<br>
        Type: operation_state<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public operation_state getState();
    
    /** {@value:}<br>
        Type: operation_state<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param state a state
    */
    public void setState(operation_state state);
    
    /** {@value:}<br>
        Type: String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public String getSubsystem();
    
    /** {@value:}<br>
        Type: String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param subsystem a subsystem
    */
    public void setSubsystem(String subsystem);
    
    /** {@value:List of errors}<br>
        Type: IError<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public List getErrors();
    
    /** {@value:List of errors}<br>
        Type: IError<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param error a error
    */
    public void addToErrors(IError error);
    
    /** {@value:List of errors}<br>
        Type: IError<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param errors a errors
    */
    public void setErrors(List errors);
    
    /** {@value:Details for non-fatal errors}<br>
        Type: IWarning<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public List getWarnings();
    
    /** {@value:Details for non-fatal errors}<br>
        Type: IWarning<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param warning a warning
    */
    public void addToWarnings(IWarning warning);
    
    /** {@value:Details for non-fatal errors}<br>
        Type: IWarning<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param warnings a warnings
    */
    public void setWarnings(List warnings);
    
}

package no.zenlara.messages.documentmessages;

/**
   Represent a warning in the system<br>
*/
public interface IWarning extends IWarningCheetahMessage {
    
    /** {@value:}<br>
        Type: int<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public int getWarningCode();
    
    /** {@value:}<br>
        Type: int<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param warning_code a warning_code
    */
    public void setWarningCode(int warning_code);
    
    /** {@value:}<br>
        Type: String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public String getDescription();
    
    /** {@value:}<br>
        Type: String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param description a description
    */
    public void setDescription(String description);
    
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
    
    /** {@value:}<br>
        Type: int<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public int getSessionId();
    
    /** {@value:}<br>
        Type: int<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param session_id a session_id
    */
    public void setSessionId(int session_id);
    
    /** {@value:}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public long getOperationId();
    
    /** {@value:}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param operation_id a operation_id
    */
    public void setOperationId(long operation_id);
    
}

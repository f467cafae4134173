package no.zenlara.messages.documentmessages;

import java.util.List;

/**
   Abstract OperationStatusInfoSet<br>
*/
public interface IOperationStatusInfoSet extends IOperationStatusInfoSetCheetahMessage {
    
    /** {@value:}<br>
        Type: IOperationStatusInfo<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public List getStatus();
    
    /** {@value:}<br>
        Type: IOperationStatusInfo<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param status a status
    */
    public void addToStatus(IOperationStatusInfo status);
    
    /** {@value:}<br>
        Type: IOperationStatusInfo<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param status a status
    */
    public void setStatus(List status);
    
}

package no.zenlara.messages.documentmessages;

import java.util.List;

/**
   Abstract OperationSet<br>
*/
public interface IOperationSet extends IOperationSetCheetahMessage {
    
    /** {@value:This field will normally hold the id for the last fully
        processed operation (where the latest fully processed
        operation contains id x, all previous operations should be
        "guaranteed" to have completed as well). In some error
        scenarios the system can not guarantee that all previous
        operations have completed... in these cases the
        completed_op_id field must contain the id of one operation
        before the first operation that is know not to have
        completed. 0 is a legal value of completed_op_id}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public long getCompletedOpId();
    
    /** {@value:This field will normally hold the id for the last fully
        processed operation (where the latest fully processed
        operation contains id x, all previous operations should be
        "guaranteed" to have completed as well). In some error
        scenarios the system can not guarantee that all previous
        operations have completed... in these cases the
        completed_op_id field must contain the id of one operation
        before the first operation that is know not to have
        completed. 0 is a legal value of completed_op_id}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param completed_op_id a completed_op_id
    */
    public void setCompletedOpId(long completed_op_id);
    
    /** {@value:List of operations}<br>
        Type: IOperation<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public List getOperations();
    
    /** {@value:List of operations}<br>
        Type: IOperation<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param operation a operation
    */
    public void addToOperations(IOperation operation);
    
    /** {@value:List of operations}<br>
        Type: IOperation<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param operations a operations
    */
    public void setOperations(List operations);
    
}

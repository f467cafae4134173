package no.zenlara.messages.documentmessages;

/**
   Remove xml nodes<br>
   
*/
public interface IRemoveNodes extends IInternalPartialUpdateOperation {
    
    /** {@value:The contents of this field follows the same rules for identifying a dom-node as 
        the input_expression in in an indexprofile}<br>
        Type: String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public String getNodeSelection();
    
    /** {@value:The contents of this field follows the same rules for identifying a dom-node as 
        the input_expression in in an indexprofile}<br>
        Type: String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param node_selection a node_selection
    */
    public void setNodeSelection(String node_selection);
    
}

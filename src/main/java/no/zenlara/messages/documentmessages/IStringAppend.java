package no.zenlara.messages.documentmessages;

/**
   Append string value to existing attribute<br>
   
*/
public interface IStringAppend extends IInternalPartialUpdateOperation {
    
    /** {@value:}<br>
        Type: IStringAttribute<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public IStringAttribute getKeyValue();
    
    /** {@value:}<br>
        Type: IStringAttribute<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param key_value a key_value
    */
    public void setKeyValue(IStringAttribute key_value);
    
}

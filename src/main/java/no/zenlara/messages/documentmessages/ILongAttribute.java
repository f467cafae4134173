package no.zenlara.messages.documentmessages;

/**
   Abstract LongAttribute<br>
*/
public interface ILongAttribute extends IKeyValuePair {
    
    /** {@value:}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public long getValue();
    
    /** {@value:}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param value a value
    */
    public void setValue(long value);
    
}

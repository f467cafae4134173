package no.zenlara.messages.documentmessages;

import java.util.List;

/**
   Abstract collection of longs<br>
*/
public interface ILongCollection extends IKeyValuePair {
    
    /** {@value:}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public List getValues();
    
    /** {@value:}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param value a value
    */
    public void addToValues(long value);
    
    /** {@value:}<br>
        Type: long<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param values a values
    */
    public void setValues(List values);
    
}

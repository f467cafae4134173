package no.zenlara.messages.documentmessages;

import java.util.List;

/**
   Abstract collection of strings<br>
*/
public interface IStringCollection extends IKeyValuePair {
    
    /** {@value:}<br>
        Type: String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public List getValues();
    
    /** {@value:}<br>
        Type: String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param value a value
    */
    public void addToValues(String value);
    
    /** {@value:}<br>
        Type: String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param values a values
    */
    public void setValues(List values);
    
}

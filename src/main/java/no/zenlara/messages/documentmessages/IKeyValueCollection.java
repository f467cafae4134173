package no.zenlara.messages.documentmessages;

import java.util.List;

/**
   Abstract KeyValueCollection<br>
*/
public interface IKeyValueCollection extends IKeyValuePair {
    
    /** {@value:}<br>
        Type: IKeyValuePair<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public List getValues();
    
    /** {@value:}<br>
        Type: IKeyValuePair<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param value a value
    */
    public void addToValues(IKeyValuePair value);
    
    /** {@value:}<br>
        Type: IKeyValuePair<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param values a values
    */
    public void setValues(List values);
    
}

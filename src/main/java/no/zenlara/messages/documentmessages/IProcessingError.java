package no.zenlara.messages.documentmessages;

/**
   This is an abstract class for error messages that deal with errors in a processing component<br>
   
*/
public interface IProcessingError extends IError {
    
    /** {@value:}<br>
        Type: String<br>
        Required: Optional<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public String getProcessor();
    
    /** {@value:}<br>
        Type: String<br>
        Required: Optional<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param processor a processor
    */
    public void setProcessor(String processor);
    
}

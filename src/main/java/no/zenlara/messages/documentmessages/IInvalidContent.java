package no.zenlara.messages.documentmessages;

/**
   This is an abstract class for error messages that deal with validation of the content of a document<br>
   
*/
public interface IInvalidContent extends IIndexingError {
    
    
    
}

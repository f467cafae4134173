package no.zenlara.messages.documentmessages;

/**
   This is an abstract class for error messages that deal with errors caused by system resources<br>
   
*/
public interface IResourceError extends IIndexingError {
    
    
    
}

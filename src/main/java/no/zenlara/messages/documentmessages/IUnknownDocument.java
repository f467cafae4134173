package no.zenlara.messages.documentmessages;

/**
   This is an abstract class for error messages that deal with document not known to document processor manager<br>
   
*/
public interface IUnknownDocument extends IIndexingError {
    
    
    
}

package no.zenlara.messages.documentmessages;

/**
   This is an abstract class for error messages that indicate a server is unavailable<br>
   
*/
public interface IServerUnavailable extends IProcessingError {
    
    
    
}

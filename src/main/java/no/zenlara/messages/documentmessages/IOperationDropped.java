package no.zenlara.messages.documentmessages;

/**
   This is an abstract class for error messages that indicate that a operation has been dropped in an<br>
   unrecoverable state<br>
   
*/
public interface IOperationDropped extends IProcessingError {
    
    
    
}

package no.zenlara.messages.documentmessages;

/**
   This is an abstract class for error messages that indicate that the system has lost one or more<br>
   operations<br>
   
*/
public interface IOperationLost extends IError {
    
    
    
}

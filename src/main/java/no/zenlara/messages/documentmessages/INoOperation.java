package no.zenlara.messages.documentmessages;

/**
   No op for test/ping purpose<br>
   
*/
public interface INoOperation extends IOperation {
    
    
    
}

package no.zenlara.messages.documentmessages;

/**
   Set new values for url fields<br>
   
*/
public interface IUrlschangeOperation extends IPartialUpdateOperation {
    
    
    
}

package no.zenlara.messages.documentmessages;

/**
   This class is used to report utf-8 errors<br>
   
*/
public interface IUtf8Error extends IFormatError {
    
    
    
}

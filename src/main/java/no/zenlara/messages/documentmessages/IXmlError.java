package no.zenlara.messages.documentmessages;

/**
   This class is used to report xml parse errors<br>
   
*/
public interface IXmlError extends IFormatError {
    
    
    
}

package no.zenlara.messages.documentmessages;

/**
   Change the ranktune information of a docunent<br>
   
*/
public interface IRankTuneOperation extends IPartialUpdateOperation {
    
    
    
}

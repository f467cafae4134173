package no.zenlara.messages.documentmessages;

import java.io.OutputStream;

import no.zenlara.cheetah.ICheetahMessage;

/**
   Abstract Operation<br>
*/
public interface IOperationCheetahMessage extends ICheetahMessage {
    
    /** 
        @param visitor visitor
    */
    public void accept(IDocumentmessagesVisitor visitor);
    
    /** 
        @param os OutputStream
    */
    public void toXML(OutputStream os);
  
    /**
       @param os OutputStream
       @param indent current position
       @param name name
    */
    public void toXML(OutputStream os, int indent, String name);

    /**
       @return The message code associated with the CheetahMessage
     */
    public int getMsgCode();
    

    
}

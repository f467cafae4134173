package no.zenlara.messages.documentmessages;

import java.util.List;

/**
   Abstract SubsystemIdSet<br>
*/
public interface ISubsystemIdSet extends ISubsystemIdSetCheetahMessage {
    
    /** {@value:This collection contain the id of all fully processed subsystem in the connector or repository holding the subsystem.}<br>
        Type: Pascal String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
    */
    public List getIds();
    
    /** {@value:This collection contain the id of all fully processed subsystem in the connector or repository holding the subsystem.}<br>
        Type: Pascal String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param id a id
    */
    public void addToIds(String id);
    
    /** {@value:This collection contain the id of all fully processed subsystem in the connector or repository holding the subsystem.}<br>
        Type: Pascal String<br>
        Required: Required<br>
        Violation: Result in UNABLE_TO_DESERIALIZE_COLLECTION
        @param ids a ids
    */
    public void setIds(List ids);
    
}

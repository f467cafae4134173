/*
 * Marker for partial-update operations, adding nothing beyond its message base type.
 */
package no.zenlara.messages.documentmessages;

public interface IInternalPartialUpdateOperation extends IInternalPartialUpdateOperationCheetahMessage {
  
}

/*
 * Operation type with no members beyond those of IOperation.
 */
package no.zenlara.messages.documentmessages;

public interface IClearCollection extends IOperation {
  
}

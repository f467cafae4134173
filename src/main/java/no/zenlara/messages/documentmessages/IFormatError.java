/*
 * Processing error subtype that adds no members of its own.
 */
package no.zenlara.messages.documentmessages;

public interface IFormatError extends IProcessingError {
  
}

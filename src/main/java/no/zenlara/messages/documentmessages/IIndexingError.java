/*
 * Error subtype that adds no members beyond IError.
 */
package no.zenlara.messages.documentmessages;

public interface IIndexingError extends IError {
  
}

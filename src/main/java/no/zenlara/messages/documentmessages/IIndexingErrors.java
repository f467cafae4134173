/*
 * Message carrying a list of indexing errors, appended singly or replaced.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IIndexingErrors extends IIndexingErrorsCheetahMessage {
  
  public List getErrors();

  public void addToErrors(IIndexingError value);

  public void setErrors(List errors);

}

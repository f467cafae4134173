/*
 * Error message fields: numeric code, suggested action, description, subsystem, session and
 * operation ids, and a list of argument strings.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IError extends IErrorCheetahMessage {
  
  public int getErrorCode();

  public void setErrorCode(int errorCode);

  public action getSuggestedAction();

  public void setSuggestedAction(action suggestedAction);

  public String getDescription();

  public void setDescription(String description);

  public String getSubsystem();

  public void setSubsystem(String subsystem);

  public int getSessionId();

  public void setSessionId(int sessionId);

  public long getOperationId();

  public void setOperationId(long operationId);

  /**
   * FormatError writes each element as a String, so lists given to setArguments must hold only
   * Strings.
   */
  public List getArguments();

  public void addToArguments(String value);

  public void setArguments(List arguments);

}

/*
 * Partial-update operation carrying one integer attribute as key and value.
 */
package no.zenlara.messages.documentmessages;

public interface IIntegerAdd extends IInternalPartialUpdateOperation {
  
  public IIntegerAttribute getKeyValue();

  public void setKeyValue(IIntegerAttribute keyValue);

}

/*
 * Partial-update operation carrying a single string attribute as its key and value.
 */
package no.zenlara.messages.documentmessages;

public interface IInsertXml extends IInternalPartialUpdateOperation {
  
  public IStringAttribute getKeyValue();

  public void setKeyValue(IStringAttribute keyValue);

}

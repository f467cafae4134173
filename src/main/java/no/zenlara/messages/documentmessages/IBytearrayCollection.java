/*
 * Key-value pair carrying a list of byte arrays, added singly or replaced.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IBytearrayCollection extends IKeyValuePair {
  
  public List getValues();

  public void addToValues(byte[] value);

  public void setValues(List values);

}

/*
 * Key-value pair carrying a list of booleans, added singly or replaced.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IBoolCollection extends IKeyValuePair {
  
  public List getValues();

  public void addToValues(boolean value);

  public void setValues(List values);

}

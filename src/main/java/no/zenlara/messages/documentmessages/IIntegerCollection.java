/*
 * Key-value pair carrying a list of integers, added singly or replaced.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IIntegerCollection extends IKeyValuePair {
  
  public List getValues();

  public void addToValues(int value);

  public void setValues(List values);

}

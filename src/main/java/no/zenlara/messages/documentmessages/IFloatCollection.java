/*
 * Key-value pair carrying a list of floats, added singly or replaced.
 */
package no.zenlara.messages.documentmessages;

import java.util.List;

public interface IFloatCollection extends IKeyValuePair {
  
  public List getValues();

  public void addToValues(float value);

  public void setValues(List values);

}

package no.zenlara.messages.documentmessages;

/**
 * A key with one float value.
 */
public interface IFloatAttribute extends IKeyValuePair {
  
  public float getValue();

  public void setValue(float value);

}

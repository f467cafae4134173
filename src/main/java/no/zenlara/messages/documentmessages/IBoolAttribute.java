package no.zenlara.messages.documentmessages;

/**
 * A key with one boolean value.
 */
public interface IBoolAttribute extends IKeyValuePair {
  
  public boolean getValue();

  public void setValue(boolean value);

}

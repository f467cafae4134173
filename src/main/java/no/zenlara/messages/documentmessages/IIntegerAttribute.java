package no.zenlara.messages.documentmessages;

/**
 * A key with one int value.
 */
public interface IIntegerAttribute extends IKeyValuePair {
  
  public int getValue();

  public void setValue(int value);

}

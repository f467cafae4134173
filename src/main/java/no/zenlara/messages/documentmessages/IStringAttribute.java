package no.zenlara.messages.documentmessages;

/**
 * A key with one string value.
 */
public interface IStringAttribute extends IKeyValuePair {
  
  public String getValue();

  public void setValue(String value);

}

package no.zenlara.messages.documentmessages;

/**
 * A key with one byte array value.
 */
public interface IBytearrayAttribute extends IKeyValuePair {
  
  public byte[] getValue();

  public void setValue(byte[] value);

}

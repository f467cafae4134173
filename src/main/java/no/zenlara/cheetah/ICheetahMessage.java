package no.zenlara.cheetah;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/** The mother of all cheetah message objects */
public interface ICheetahMessage extends Serializable {

    /** Writes the internal state in this object onto a stream (protocoll) */
    public void writeObject(DataOutputStream out) throws IOException;

    /** Pump it all out into some stream (usually a file, for logging purposes) */
    public void toXML(OutputStream out);

    /** Holds the message number for the CheetahMessage object */
    public int getMsgCode();

}

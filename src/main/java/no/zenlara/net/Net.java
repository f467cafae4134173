package no.zenlara.net;

/** Access to the net library of this VM. */
public abstract class Net {

    /** The single Net of this VM */
    public static Net getSingleton() {
	return NetImpl.getNetSingleton();
    }

    /** The net settings */
    public abstract INetProperties getProperties();

}

package no.zenlara.net;

import java.util.Properties;

import no.zenlara.util.AbstractProperties;
import no.zenlara.util.PropertyException;

/**
 * The net settings: read from the file named by the system property "netconf"
 * (else the resource no.zenlara.net.properties), each overridden by the system
 * property "fast.net." + key.
 */
final class NetProperties extends AbstractProperties implements INetProperties {

    /** The system property naming a file with the settings */
    static final String SYSPROP_NETCONF = "netconf";
    /** The default properties source */
    static final String DEFAULT = "no.zenlara.net.properties";

    private int daemontimeout;
    private boolean useproxy;
    private boolean packetlog;

    NetProperties() throws PropertyException {
	super(SYSPROP_NETCONF, DEFAULT, true);
    }

    public String getPropertyPrefix() {
	return "fast.net.";
    }

    public int getDaemontimeout() {
	return daemontimeout;
    }

    public boolean isUseproxy() {
	return useproxy;
    }

    public boolean isPacketlog() {
	return packetlog;
    }

    /** daemontimeout defaults to 0 (no timeout), the flags to false */
    protected void resolveProperties(boolean force)
	throws PropertyException
    {
	String t = resolveProperty("daemontimeout");
	try {
	    daemontimeout = t == null ? 0 : Integer.parseInt(t.trim());
	}
	catch (NumberFormatException e) {
	    throw new PropertyException("Property daemontimeout is not a number: "+t, e);
	}
	useproxy = resolveBooleanProperty("useproxy", force, Boolean.FALSE);
	packetlog = resolveBooleanProperty("packetlog", force, Boolean.FALSE);
    }

    protected Properties resolvePropertiesSource() throws PropertyException {
	return resolvePropsSourceFromSystemProp(SYSPROP_NETCONF, DEFAULT);
    }

}

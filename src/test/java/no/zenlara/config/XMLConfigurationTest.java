/*
 * Reads a small XML document through XMLConfiguration, looking properties up by XPath. ${...} is
 * filled from system properties and $${...} from another path of the same document. Typed getters
 * turn the text into longs, byte counts, seconds and booleans, and return the given default when
 * the path is absent.
 */
package no.zenlara.config;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

/**
 * Reads an XML configuration through XMLConfiguration and XMLConfigList.
 */
public class XMLConfigurationTest {

    /**
     * cost has $$ with no brace after it, and loop refers to its own path; both exist to test the
     * edge cases of substitution.
     */
    private static final String XML = "<config><home>${xmlconfigtest.dir}/data</home><name>srv</name>"
	+ "<port>8080</port><cache>1.5 kb</cache><loop>$${/config/loop}</loop><cost>$$5</cost>"
	+ "<servers><server><host>$${/config/name}-a</host></server><server><host>b</host></server></servers></config>";

    private IConfiguration read() throws Exception {
	return new XMLConfiguration(new StringReader(XML));
    }

    @Test
    public void readsPropertiesNumbersSizesAndSubConfigs() throws Exception {
	// Must be set before the read, since home takes ${xmlconfigtest.dir} from the system
	// properties.
	System.setProperty("xmlconfigtest.dir", "base");
	IConfiguration c = read();
	assertEquals("base/data", c.getProperty("/config/home"));
	assertEquals(8080, c.getPropertyAsLong("/config/port"));
	// 1.5 kb is 1.5 × 1024 = 1536 bytes.
	assertEquals(1536, c.getPropertyAsNrOfBytes("/config/cache", 0));
	IConfigList l = c.getSubConfigList("/config/servers/server");
	assertEquals(2, l.length());
	// a sub-configuration reads relative paths from its own node and $${...} from the whole document
	assertEquals("srv-a", l.item(0).getProperty("host"));
	assertEquals("b", l.item(1).getProperty("host"));
    }

    @Test
    public void rulesAndErrors() throws Exception {
	IConfiguration c = read();
	try {
	    c.getProperty("/config[");
	    fail("illegal xpath");
	} catch (IllegalArgumentException expected) {
	}
	try {
	    c.getRequiredProperty("/config/none");
	    fail("missing required property");
	} catch (IllegalArgumentException expected) {
	    assertTrue(expected.getMessage(), expected.getMessage().indexOf("/config/none") >= 0);
	}
	try {
	    // A value that refers to its own path cannot resolve and fails with IllegalStateException.
	    c.getProperty("/config/loop");
	    fail("self reference");
	} catch (IllegalStateException expected) {
	}
	// $$ not followed by a brace is left as it is.
	assertEquals("$$5", c.getProperty("/config/cost"));
	assertEquals("dflt", c.getProperty("/config/none", "dflt"));
	assertEquals(7, c.getPropertyAsLong("/config/none", 7));
	assertEquals(3, c.getPropertyAsNrOfBytes("/config/none", 3));
	assertEquals(4, ((XMLConfiguration) c).getPropertyAsNrOfSeconds("/config/none", 4));
	assertTrue(c.getPropertyAsBoolean("/config/none", true));
	// XPath counts from 1 and the description from 0, so server[2] is described as server[1].
	assertEquals("/config[0]/servers[0]/server[1]", c.getSubConfig("/config/servers/server[2]").getDescription());
	try {
	    ((XMLConfiguration) c).parseNrOfBytes("1 m");
	    fail("m is no byte unit");
	} catch (IllegalArgumentException expected) {
	}
    }
}

/*
 * Checks how ContentManagerFactory turns a distributor list of host:port pairs into HostPortPair
 * entries. The list is read both from the property its constructor reads and through
 * parseContentdistributorString.
 */
package com.melvevel.esp.content.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import com.melvevel.esp.content.FactoryException;
import com.melvevel.esp.content.util.HostPortPair;

import org.junit.Test;

public class ContentManagerFactoryTest {

    @Test
    public void parsesDistributorList() throws Exception {
        Properties props = new Properties();
        props.setProperty(ContentProperties.CONTENTDISTRIBUTORS_PROPERTY, "h1:1,h2:2");
        ContentManagerFactory f = new ContentManagerFactory(props);
        java.util.List l = f.parseContentdistributorString("h1:16100,h2:16200").getList();
        assertEquals(2, l.size());
        assertEquals("h2", ((HostPortPair) l.get(1)).getHost());
        assertEquals(16200, ((HostPortPair) l.get(1)).getPort());
        // An empty string gives an empty list, not an error.
        assertEquals(0, f.parseContentdistributorString("").getList().size());
        props.setProperty(ContentProperties.CONTENTDISTRIBUTORS_PROPERTY, "h1:1,h2");
        try {
            // A pair without a port makes the constructor fail with FactoryException.
            new ContentManagerFactory(props);
            fail();
        } catch (FactoryException e) {
        }
        try {
            // Called directly, a non-numeric port surfaces as the bare NumberFormatException.
            f.parseContentdistributorString("h1:port");
            fail();
        } catch (NumberFormatException e) {
        }
    }
}

/*
 * Parses subsystem configuration strings with SystemConfigParser into a tree of ISubsystem nodes.
 * It checks the parent and child links, the final subsystems, the expected callbacks and the
 * round-trip text. An entry is a name with two numeric fields, commas chain entries, and a
 * parenthesised list of bracketed branches forms a group whose branches all hang below the entry
 * before it.
 */
package com.melvevel.esp.content.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Iterator;

import com.melvevel.esp.content.config.CallbackType;
import com.melvevel.esp.content.config.ISubsystem;
import com.melvevel.esp.content.config.SubsystemState;

import org.junit.Test;

public class SystemConfigParserTest {

    /**
     * Concatenates names in iteration order, so "bc" means b, then c.
     */
    private static String names(java.util.Collection subsystems) {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = subsystems.iterator(); it.hasNext();)
            sb.append(((ISubsystem) it.next()).getName());
        return sb.toString();
    }

    @Test
    public void parsesChainNestedAndGroupedConfigurations() throws Exception {
        ISubsystem a = SystemConfigParser.parseConfig("a:1:0,b:0:1");
        assertEquals("a", a.getName());
        ISubsystem b = (ISubsystem) a.getNextSubsystems().iterator().next();
        assertEquals("b", b.getName());
        assertSame(a, b.getPreviousSubsystem());
        // The final subsystems of a plain chain are just its last entry, listed by name.
        assertEquals(Arrays.asList(new Object[] {"b"}), a.getFinalSubsystems());

        // A group right after a gives a two children, and both are final.
        a = SystemConfigParser.parseConfig("a:1:0,([b:0:1],[c:1:1])");
        assertEquals("bc", names(a.getNextSubsystems()));
        assertEquals(Arrays.asList(new Object[] {"b", "c"}), a.getFinalSubsystems());

        // A group after a chain hangs below its tail; brackets nest chains and groups.
        String cfg = "a:1:1,b:0:1,([c:0:0,d:1:0],[e:1:1,([f:0:1],[g:0:1])])";
        a = SystemConfigParser.parseConfig(cfg);
        assertEquals("b", names(a.getNextSubsystems()));
        // b, the tail of the chain, holds the heads of both branches, c and e.
        assertEquals("ce", names(a.getSubsystem("b").getNextSubsystems()));
        assertEquals("fg", names(a.getSubsystem("e").getNextSubsystems()));
        assertSame(a.getSubsystem("e"), a.getSubsystem("g").getPreviousSubsystem());
        // The finals are the leaves in branch order: d ends the first branch, and f and g end the
        // nested group.
        assertEquals(Arrays.asList(new Object[] {"d", "f", "g"}), a.getFinalSubsystems());
        assertEquals(Arrays.asList(new Object[] {"f", "g"}), a.getSubsystem("e").getFinalSubsystems());
        // createConfigString rebuilds the exact input text.
        assertEquals(cfg, a.createConfigString());
    }

    @Test
    public void expectedCallbacksOfSuggestedConfiguration() throws Exception {
        ISubsystem a = SystemConfigParser.parseConfig("a:1:0,([b:0:0],[c:1:0,d:0:0])");
        // b and d are written with 0:0, yet once the suggestion is applied they are expected to
        // give completed callbacks.
        a.suggestCallbackConfig();
        // Every final subsystem gives a completed callback after the suggestion.
        assertEquals(Arrays.asList(new Object[] {
                new CallbackType("a", SubsystemState.SECURED),
                new CallbackType("b", SubsystemState.COMPLETED),
                new CallbackType("c", SubsystemState.SECURED),
                new CallbackType("d", SubsystemState.COMPLETED)}), a.getExpectedCallbackList());
        assertEquals(Arrays.asList(new Object[] {"b", "d"}), a.getFinalSubsystems());
        // Asked on c, the list covers only c and the subtree below it.
        assertEquals(Arrays.asList(new Object[] {new CallbackType("c", SubsystemState.SECURED),
                new CallbackType("d", SubsystemState.COMPLETED)}),
                a.getSubsystem("c").getExpectedCallbackList());
    }

    @Test
    public void rejectsBadConfigurations() throws Exception {
        // Empty text, an out-of-range field, a missing field, a wrong separator, a stray ']', a
        // ')' where ']' belongs, and an unclosed group; each must raise SystemException.
        String[] bad = {"", "a:2:0", "a:1", "a;1:0", "a:1:0]", "a:1:0,([b:0:1)", "a:1:0,([b:0:1]"};
        for (int i = 0; i < bad.length; i++) {
            try {
                SystemConfigParser.parseConfig(bad[i]);
                fail("parsed " + bad[i]);
            } catch (SystemException e) {
            }
        }
    }
}

/*
 * Drives CallbackHandler the way the dispatcher does. The handler's run() loop works on its own
 * thread, while the test feeds it operation-status messages and, in between, the batch's final
 * subsystems. It then checks which completed callbacks reach IContentCallback, in what order, and
 * which one carries the final flag. The configuration chains a and b and hangs a group of two
 * branches, c and d, below b.
 */
package com.melvevel.esp.content.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvevel.esp.content.IContentCallback;
import com.melvevel.esp.content.IStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.zenlara.messages.documentmessages.DocumentmessagesMessageFactory;
import no.zenlara.messages.documentmessages.operation_state;

import org.junit.Test;

/**
 * The callback handler as the dispatcher drives it: batchKnown and registerCallback, with run()
 * on a thread of its own.
 */
public class CallbackHandlerTest {

    @Test(timeout = 10000)
    public void earlyCallbackBatchFollowsFinalSubsystemBelowABranch() throws Exception {
        // Written from the handler's thread and read by the test thread, so the list is
        // synchronized.
        final List heard = Collections.synchronizedList(new ArrayList());
        IContentCallback cb = new IContentCallback() {
            public void completed(String batchId, String subsystem, boolean successful, IStatus status) {
                heard.add(subsystem + (status.isFinalCallback() ? " final" : ""));
            }

            public void secured(String batchId, String subsystem, boolean successful, IStatus status) {
            }

            public void lost(String batchId, String subsystem, IStatus status) {
            }
        };
        // The parsed configuration makes c and d the final subsystems of the tree, both below b.
        CallbackHandler h = new CallbackHandler(cb, new OperationIdMapper(), false,
                SystemConfigParser.parseConfig("a:0:1,b:0:1,([c:0:1],[d:0:1])"));
        new Thread(h).start();
        // a's callback comes before the batch is known; the batch ends in c, two levels below a
        h.registerCallback(DocumentmessagesMessageFactory.createOperationStatusInfo(1, 2, operation_state.COMPLETED, "a"));
        // Declares operations 1 to 2 a batch whose only final subsystem is c, so c's callback, and
        // no other, is expected to carry the final flag.
        h.batchKnown(1, 2, Arrays.asList(new String[] {"c"}));
        h.registerCallback(DocumentmessagesMessageFactory.createOperationStatusInfo(1, 2, operation_state.COMPLETED, "b"));
        h.registerCallback(DocumentmessagesMessageFactory.createOperationStatusInfo(1, 2, operation_state.COMPLETED, "c"));
        // Polls until all three completed callbacks have arrived; the 10-second test timeout
        // bounds the wait.
        while (heard.size() < 3) {
            Thread.sleep(10);
        }
        h.stop();
        // a's callback, registered before batchKnown, still comes out first, ahead of b and c.
        assertEquals(Arrays.asList(new String[] {"a", "b", "c final"}), heard);
        assertTrue(h.isComplete());
    }
}

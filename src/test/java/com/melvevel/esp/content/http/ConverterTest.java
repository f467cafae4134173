/*
 * Checks how Converter turns an IOperationStatusInfo from the document-message layer into an
 * IStatus. Each error or warning names an operation id, and the OperationIdMapper turns that id
 * into the id of the document the operation carried. Error message kinds map to DocumentError,
 * DocumentLost and DocumentDropped, and the message action maps to the matching Action.
 */
package com.melvevel.esp.content.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import com.melvevel.esp.content.IStatus;
import com.melvevel.esp.content.errors.Action;
import com.melvevel.esp.content.errors.DocumentDropped;
import com.melvevel.esp.content.errors.DocumentError;
import com.melvevel.esp.content.errors.DocumentLost;
import com.melvevel.esp.content.errors.DocumentWarning;

import no.zenlara.messages.documentmessages.DocumentmessagesMessageFactory;
import no.zenlara.messages.documentmessages.IOperationStatusInfo;
import no.zenlara.messages.documentmessages.action;
import no.zenlara.messages.documentmessages.operation_state;

import org.junit.Test;

public class ConverterTest {

    @Test
    public void convertsErrorsAndWarningsToDocumentIds() {
        OperationIdMapper mapper = new OperationIdMapper();
        // The set starts at operation 100 and takes one id per document in order: 100 is d0, 101
        // is d1 and 102 is d2.
        mapper.addOperationSet(100, Arrays.asList(new Object[] {
                DocumentmessagesMessageFactory.createDocumentId("d0"),
                DocumentmessagesMessageFactory.createDocumentId("d1"),
                DocumentmessagesMessageFactory.createDocumentId("d2")}));
        IOperationStatusInfo info = DocumentmessagesMessageFactory.createOperationStatusInfo(100, 102,
                operation_state.COMPLETED, "indexing");
        // Refers to operation 101, so it converts to d1 with action DROP and component indexing.
        info.addToErrors(DocumentmessagesMessageFactory.createError(5, action.DROP, "bad", "indexing", 1, 101));
        info.addToErrors(DocumentmessagesMessageFactory.createOperationLost(6, action.RESUBMIT, "lost", "indexing", 1, 102));
        // Refers to operation 100, hence d0, with its own component, processing, kept as given.
        info.addToErrors(DocumentmessagesMessageFactory.createOperationDropped(7, action.LIMITED_RESUBMIT, "dropped",
                "processing", 1, 100, "p"));
        // Operation 102 maps the warning to d2.
        info.addToWarnings(DocumentmessagesMessageFactory.createWarning(3, "slow", "indexing", 1, 102));

        IStatus status = Converter.getInstance().convertStatus(info, mapper);
        DocumentError[] errs = (DocumentError[]) status.getDocumentErrors().toArray(new DocumentError[0]);
        // Errors come out in the order they were added.
        assertEquals(3, errs.length);
        assertEquals("d1", errs[0].getDocumentId());
        assertSame(Action.DROP, errs[0].getSuggestedAction());
        assertEquals("indexing", errs[0].getComponent());
        assertTrue(errs[1] instanceof DocumentLost);
        assertEquals("d2", errs[1].getDocumentId());
        assertTrue(errs[2] instanceof DocumentDropped);
        assertEquals("d0", errs[2].getDocumentId());
        assertSame(Action.LIMITED_RESUBMIT, errs[2].getSuggestedAction());
        assertEquals("processing", errs[2].getComponent());
        DocumentWarning war = (DocumentWarning) new ArrayList(status.getDocumentWarnings()).get(0);
        assertEquals("d2", war.getDocumentId());
        assertEquals("indexing", war.getComponent());

        // Without a mapper the given id is used; once the set is removed, ids are unknown.
        assertEquals("x", Converter.getInstance().convertError(
                DocumentmessagesMessageFactory.createError(5, action.DROP, "bad", "indexing", 1, 101), null, "x").getDocumentId());
        // Drops the mapping for operations 100 to 102, so the same info converts without document
        // ids.
        mapper.removeOperationSet(100, 102);
        status = Converter.getInstance().convertStatus(info, mapper);
        // An unmapped error falls back to an id string that contains its operation number, 101,
        // somewhere after the first character.
        assertTrue(((DocumentError) status.getDocumentErrors().iterator().next()).getDocumentId().indexOf("101") > 0);
    }
}

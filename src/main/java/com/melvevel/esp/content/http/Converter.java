package com.melvevel.esp.content.http;

import com.melvevel.esp.content.IStatus;
import com.melvevel.esp.content.errors.Action;
import com.melvevel.esp.content.errors.DocumentDropped;
import com.melvevel.esp.content.errors.DocumentError;
import com.melvevel.esp.content.errors.DocumentLost;
import com.melvevel.esp.content.errors.DocumentWarning;

import java.util.ArrayList;
import java.util.Iterator;

import no.zenlara.messages.documentmessages.IError;
import no.zenlara.messages.documentmessages.IOperationDropped;
import no.zenlara.messages.documentmessages.IOperationLost;
import no.zenlara.messages.documentmessages.IOperationStatusInfo;
import no.zenlara.messages.documentmessages.IWarning;
import no.zenlara.messages.documentmessages.action;

/**
 * Turns the errors and warnings of operation status messages into
 * DocumentErrors and DocumentWarnings, with the document ids their operation
 * ids map to.
 */
final class Converter {

    private static final Converter instance = new Converter();

    private Converter() {
    }

    public static Converter getInstance() {
        return instance;
    }

    /**
     * @return a Status with the converted errors and warnings of opStatus
     */
    public IStatus convertStatus(IOperationStatusInfo opStatus, IOperationIdMapper operationIdMapper) {
        ArrayList errors = new ArrayList(opStatus.getErrors().size());
        for (Iterator it = opStatus.getErrors().iterator(); it.hasNext();)
            errors.add(convertError((IError) it.next(), operationIdMapper, null));
        ArrayList warnings = new ArrayList(opStatus.getWarnings().size());
        for (Iterator it = opStatus.getWarnings().iterator(); it.hasNext();)
            warnings.add(convertWarning((IWarning) it.next(), operationIdMapper, null));
        return new Status(errors, warnings);
    }

    /**
     * A lost operation gives a DocumentLost, a dropped one a DocumentDropped.
     * 
     * @param documentId the document id used when operationIdMapper is null
     */
    public DocumentError convertError(IError err, IOperationIdMapper operationIdMapper, String documentId) {
        // Error ids map to document ids by the same rule as warnings.
        WarningBuilder ids = new WarningBuilder();
        ids.setDocumentIdMapping(operationIdMapper, documentId);
        documentId = ids.convertOperationId(err.getOperationId());
        Action a = convertAction(err.getSuggestedAction());
        if (err instanceof IOperationLost)
            return new DocumentLost(documentId, err.getErrorCode(), a, err.getDescription(), err.getSubsystem());
        if (err instanceof IOperationDropped)
            return new DocumentDropped(documentId, err.getErrorCode(), a, err.getDescription(), err.getSubsystem());
        return new DocumentError(documentId, err.getErrorCode(), a, err.getDescription(), err.getSubsystem());
    }

    /**
     * @param documentId the document id used when operationIdMapper is null
     */
    public DocumentWarning convertWarning(IWarning war, IOperationIdMapper operationIdMapper, String documentId) {
        WarningBuilder builder = new WarningBuilder();
        builder.setDocumentIdMapping(operationIdMapper, documentId);
        war.accept(builder);
        return builder.getWarning();
    }

    /**
     * An unset action becomes RESUBMIT.
     */
    private static Action convertAction(action a) {
        if (a == action.LIMITED_RESUBMIT)
            return Action.LIMITED_RESUBMIT;
        if (a == action.DROP)
            return Action.DROP;
        if (a == action.TERMINATE)
            return Action.TERMINATE;
        return Action.RESUBMIT;
    }
}

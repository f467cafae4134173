/*
 * Visitor that turns an IWarning message into a DocumentWarning, copying its code, description and
 * subsystem and replacing the operation id with a document id. When setDocumentIdMapping supplied
 * a mapper, the id comes from the mapper; otherwise the fixed documentId given in the same call is
 * used. getWarning returns null until visit has run.
 */
package com.melvevel.esp.content.http;

import com.melvevel.esp.content.errors.DocumentWarning;

import no.zenlara.messages.documentmessages.DocumentmessagesVisitorAdapter;
import no.zenlara.messages.documentmessages.IWarning;

final class WarningBuilder extends DocumentmessagesVisitorAdapter {

    private DocumentWarning warning;

    private IOperationIdMapper operationIdMapper;
    private String documentId;


    public WarningBuilder() {
        warning = null;
    }

    public DocumentWarning getWarning() { return warning; }

    public void setDocumentIdMapping(IOperationIdMapper operationIdMapper, String documentId) {
        this.operationIdMapper = operationIdMapper;
        this.documentId = documentId;
    }

    /**
     * An operation id that the mapper does not know produces a placeholder text instead of an
     * exception, so the warning is still built.
     */
    String convertOperationId(long operationId) {
        if (operationIdMapper!=null) {
            String retval;
            try {
                retval=operationIdMapper.getDocumentId(operationId).getId();
            } catch(UnknownOperationId e) {
                retval = "Unkown documentId for operationId "+operationId;
            }
            return retval;
        } else {
            return documentId;
        }
    }

    /**
     * Each visit replaces the previous warning, so read getWarning after each message is visited.
     */
    public void visit(IWarning entity) {
        warning = new DocumentWarning(convertOperationId(entity.getOperationId()),
                                      entity.getWarningCode(),
                                      entity.getDescription(),
                                      entity.getSubsystem());
    }

}

package com.melvevel.esp.content;

import java.util.Collection;

/**
 * Hears of each document operation that an {@link IDocumentFeeder} has finished with.
 */
public interface IDocumentCallback {

    /**
     * The operation went through.
     * @param operationId id returned when the operation was added
     * @param documentId id of the document
     * @param finalSubsystems Collection(String) of the subsystems that completed it
     * @param warnings Collection(com.melvevel.esp.content.errors.DocumentWarning)
     */
    public void successful(long operationId, String documentId, Collection finalSubsystems,
            Collection warnings);

    /**
     * The operation failed for good.
     * @param operationId id returned when the operation was added
     * @param documentId id of the document
     * @param subsystem the subsystem that failed it
     * @param status its errors and warnings
     */
    public void failed(long operationId, String documentId, String subsystem, IStatus status);
}

package com.melvevel.esp.content;

import java.util.Collection;
import java.util.Map;

/**
 * The errors and warnings an {@link IDocumentFeeder} collected since the previous report.
 */
public interface IDocumentFeederStatus {

    /** @return Map(operation id (Long), its first DocumentError) */
    public Map getDocumentErrors();

    /** @return Collection(com.melvevel.esp.content.util.Pair(operation id (Long), DocumentError)) */
    public Collection getAllDocumentErrors();

    /** @return Collection(com.melvevel.esp.content.util.Pair(operation id (Long), DocumentWarning)) */
    public Collection getDocumentWarnings();

    public int numDocumentErrors();

    public int numDocumentWarnings();

    public boolean hasDocumentErrors();

    public boolean hasDocumentWarnings();
}

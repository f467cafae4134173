package com.melvevel.esp.content;

/**
 * Content that can be added or updated through an {@link IContentManager}.
 */
public interface IContent {

    /** @return the id of the content */
    public String getID();
}

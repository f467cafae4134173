package com.melvevel.esp.content;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes documents and their elements.
 */
public final class DocumentFactory {

    private DocumentFactory() {
    }

    /**
     * @param id id of the document
     * @return a document without elements
     */
    public static IDocument newDocument(String id) {
        return new Document(id);
    }

    /**
     * @param name name of the element
     * @param value its value, of a type {@link IElement} names
     * @return the element
     */
    public static IElement newElement(String name, Object value) {
        return new Element(name, value);
    }

    /**
     * A document whose elements are kept by name.
     */
    static final class Document implements IDocument {

        private final String id;
        private final Map elements = new LinkedHashMap();

        Document(String id) {
            this.id = id;
        }

        public String getID() {
            return id;
        }

        public void addElement(IElement element) {
            elements.put(element.getName(), element);
        }

        public Iterator elements() {
            return elements.values().iterator();
        }

        public IRoutingAttributes getRoutingAttributes() {
            return null;
        }
    }

    static final class Element implements IElement {

        private final String name;
        private final Object value;

        Element(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }
    }
}

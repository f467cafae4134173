package no.zenlara.messages.documentmessages;

/**
 * Escapes the free text that toXML prints inside double-quoted attribute values.
 */
final class XmlText {

    private XmlText() {
    }

    /**
     * Replaces ampersands, less-than signs and double quotes with their entities. A null is
     * returned as null, so it prints as before.
     */
    static String escape(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}

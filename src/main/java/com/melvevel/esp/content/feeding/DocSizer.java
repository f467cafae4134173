package com.melvevel.esp.content.feeding;

import com.melvevel.esp.content.IDocument;
import com.melvevel.esp.content.IElement;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;

/**
 * Size of a document in bytes as the feeder counts it against its batch and active-size limits:
 * the id, and the name and value of each element. Strings count their UTF-8 bytes, numbers their
 * binary width, booleans one byte.
 */
final class DocSizer {

	private DocSizer() {
	}

	/**
	 * @param doc the document
	 * @return its size in bytes
	 */
	public static long getSize(IDocument doc) {
		long size = sizeOf(doc.getID());
		for (Iterator it = doc.elements(); it.hasNext();) {
			IElement elem = (IElement) it.next();
			size += sizeOf(elem.getName()) + sizeOf(elem.getValue());
		}
		return size;
	}

	private static long sizeOf(Object value) {
		if (value == null)
			return 0;
		if (value instanceof String)
			return ((String) value).getBytes(StandardCharsets.UTF_8).length;
		if (value instanceof byte[])
			return ((byte[]) value).length;
		if (value instanceof Integer || value instanceof Float)
			return 4;
		if (value instanceof Long)
			return 8;
		if (value instanceof Boolean)
			return 1;
		if (value instanceof Collection) {
			long size = 0;
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();)
				size += sizeOf(it.next());
			return size;
		}
		return sizeOf(value.toString());
	}
}

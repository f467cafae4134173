/*
 * An operation message that carries only the id and warning list held by its superclass, adding no
 * fields of its own. writeObject puts out the message code, the id as eight bytes, the warning
 * count and then each warning's own record; the stream constructor leaves all reading to the
 * superclass, since readObject here reads nothing. accept, equals, hashCode and toXML all work
 * from the same two fields.
 */
package no.zenlara.messages.documentmessages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class ClearCollection extends Operation implements IClearCollection 
{

	/*
	 * Constructors
	 */
	ClearCollection(long id, List warnings)
	{
		super(id, warnings);

	}

	ClearCollection(long id)
	{
		super(id);

	}

	ClearCollection(DataInputStream in) throws IOException
	{
		super(in);
		readObject(in);
	}

	



	/**
	 * Method used for reading this instance from a stream.
	 */
	private void readObject(DataInputStream in) throws IOException
	{
	}



	/**
	 * Implements the <code>Message</code> interface.
 	 *
	 * @param out  the stream to which this message should be written.
	 * @exception IOException is thrown if an IO error occurs.
	 * @see no.zenlara.messages.Message
	 */
	public void writeObject(DataOutputStream out) throws IOException
	{
		out.writeInt(DocumentmessagesMsgdefs.CLEAR_COLLECTION.getCode());

		out.writeLong(id);

		out.writeInt(warnings.size());

		Iterator iter = warnings.iterator();
		while(iter.hasNext()) {
			((IWarning)iter.next()).writeObject(out);
		}
	}



	/*
	 * (non javadoc)
	 * @see no.zenlara.messages.documentmessages.IClearCollection#accept(no.zenlara.messages.documentmessages.IDocumentmessagesVisitor)
	 */
	public void accept(IDocumentmessagesVisitor v)
	{
		v.visit(this);

		// The visitor is told that the "warnings" collection starts before any warning is visited,
		// and exit comes only after the last one.
		v.collectionStart("warnings");
		{
			Iterator iter = warnings.iterator();
			while(iter.hasNext())
				((IWarning)iter.next()).accept(v);
		}

		v.exit(this);
	}



	public boolean equals(Object o)
	{
		if (o == this) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		if (id != ((ClearCollection)o).id) {
			return false;
		}

		if (!warnings.equals(((ClearCollection)o).warnings)) {
			return false;
		}

		return true;
	}



	public int hashCode()
	{
		int result = 17;
		// Folds the 64-bit id into 32 bits; for id 0x100000005 the high half 1 XOR the low half 5
		// gives 4.
		result = 37*result + (int)(id ^ (id >>> 32));
		
		result = 37*result + warnings.hashCode();
		
		return result;
	}

	public void toXML(OutputStream os) {
		toXML(os, 0, "");
	}


	public void toXML(OutputStream os, int indent, String name) {

		StringBuffer i = new StringBuffer(indent);

		for(int j=0; j<indent; j++) {
			i.append(" ");
		}

		PrintWriter out = new PrintWriter(os);
		out.print(i.toString());

		if(name.equals(""))
			out.print("<clear_collection>\n");
		else {
			out.print("<clear_collection name=\"");
			out.print(name);
			out.print("\">\n");
		}

			out.print(i);
			out.print("  <longint name=\"id\" value=\"");
			out.print(id);
			out.print("\"/>\n");

			out.print(i);
			out.print("  <warningCollection name=\"warnings\">\n");

			// Warning.toXML writes straight to os, so this flush pushes the buffered lines out
			// first and keeps the nested elements after the opening tag.
			out.flush();
			Iterator iterator = warnings.iterator();
			while (iterator.hasNext()) {
				((Warning)iterator.next()).toXML(os, indent+4, "");
			}
			out.print(i);
			out.print("  </warningCollection>\n");

		out.print(i.toString());
		out.print("</clear_collection>\n");
		out.flush();
	}




	public int getMsgCode()
	{
		return DocumentmessagesMsgdefs.CLEAR_COLLECTION.getCode();
	}
}

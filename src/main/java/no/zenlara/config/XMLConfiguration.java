/*
 * Wraps a DOM node and answers configuration lookups by evaluating XPath expressions against it
 * with XPathAPI. The text it finds is returned as a string, long, double, boolean, byte count or
 * number of seconds. Each instance holds two nodes: doc, where every lookup starts, and rootNode,
 * the top of the tree, which sub-configurations inherit so that $${xpath} references resolve from
 * one place. getProperty values pass through resolveProperty, a character state machine that
 * expands ${name} and $${xpath}, nested up to ten levels deep. getDescription builds an indexed
 * path to doc for toString and so for every error message.
 */
package no.zenlara.config;

import java.io.IOException;
import java.io.Reader;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLConfiguration implements IConfiguration {
    /**
     * The given node becomes both context and root, so $${...} references resolve from this node
     * and not from any enclosing document.
     */
    public XMLConfiguration(Node node) {
        rootNode = node;
        doc = node;
    }
    /**
     * doc is the context of every XPath lookup in this instance, while rootNode is used only for
     * $${xpath} references.
     */
    private Node doc; //document context
    private Node rootNode;
    /**
     * Stays -1 unless the three-argument constructor sets it.
     */
    int nr=-1;
    /**
     * Get node list, specified by xpath.
     * @throws IllegalArgumentException if xpath is invalid
     */
    protected NodeList getNodes(String xpath) throws IllegalArgumentException {
	try {
	    return XPathAPI.selectNodeList(doc,xpath);
	} catch (javax.xml.transform.TransformerException t) {
	    // The message concatenates this, so toString and getDescription run while the exception is
	    // being built.
	    throw new IllegalArgumentException(this+": illegal argument: '" + xpath + "' (root cause: "+t+")");
	}
    }
    protected Node getThisNode() {
	return doc;
    }
    
    /**
     * Walks from n up to the parent-less top node, prepending "/name[index]" at each level, where
     * index counts earlier siblings with the same node name, from 0. Example: the third port child
     * of server under config gives "/config[0]/server[0]/port[2]".
     */
    private String getDescription(Node n, Node parent, String desc) {
	if (parent==null)
	    return desc;
	int id=0;
	int found=-1;
	NodeList nl=parent.getChildNodes();
	for (int i=0; i < nl.getLength(); i++) {
	    Node pn=nl.item(i);
	    // found is the number of same-named siblings seen before n.
	    if (pn==n) {
		found=id;
		break;
	    }
	    if (pn.getNodeName().equals(n.getNodeName()))
		id++;
	}
	String index;
	if (found>=0)
	    index ="["+found+"]";
	else
	    index="[?]";
	return getDescription(parent, parent.getParentNode(), "/"+n.getNodeName()+index+desc);
    }

    /**
     * A Document node has no parent, so describing the top-level configuration yields the empty
     * string.
     */
    public String getDescription() {
	return getDescription(doc,doc.getParentNode(),"");
    }

    /**
     * Get node, specified by xpath.
     * @throws IllegalArgumentException if xpath is invalid
     */
    protected Node getNode(String xpath)  throws IllegalArgumentException{
	try {
	    // Returns the first match in document order, or null when nothing matches; getSubConfig
	    // relies on that null.
	    return XPathAPI.selectSingleNode(doc,xpath);
	} catch (javax.xml.transform.TransformerException t) {
	    throw new IllegalArgumentException(this+": illegal argument: '" + xpath + "' (root cause: "+t+")");
	}
    }

    /**
     * @see no.zenlara.config.IConfiguration#contains(java.lang.String)
     */
    public boolean contains(String xpath) {
	try {
	    // An expression matching nothing gives false, but a malformed one throws instead of
	    // returning false.
	    return XPathAPI.selectSingleNode(doc,xpath) != null;
	} catch (javax.xml.transform.TransformerException t) {
	    throw new IllegalArgumentException(this+": illegal argument: '" + xpath + "' (root cause: "+t+")");
	}
    }

    /**
     * Expands ${name} with the Java system property and $${xpath} with the
     * value of the xpath evaluated against the root node.
     */
    protected String resolveProperty(String prop,int recurse) {

	char c[];
	c = new char[prop.length()];
	// The characters are copied to an array so names can be cut out by offset.
	prop.getChars(0,prop.length(),c,0);
	int l=c.length;
	StringBuffer s=new StringBuffer(l*2);

	// CHAR copies text, DOLLAR and DOLLAR2 have seen one or two '$', PROPERTY and XPATH are inside
	// "${" or "$${" waiting for '}'.
	final int CHAR = 0; final int DOLLAR=1; final int DOLLAR2=2; 
	final int PROPERTY=3; final int XPATH = 4;
	// start marks the first '$' of the current sequence, so the name begins at start+2 after "${"
	// and at start+3 after "$${".
	int mode = CHAR, start=0;

	for (int i=0 ; i<c.length ; ++i) {
	    char ac = c[i];

	    switch (mode) {
	    case CHAR :
		if (ac=='$') {
		    mode = DOLLAR;
		    start=i;
		}
		else
		    s.append(ac);
		break;
	    case DOLLAR :
		if (ac=='{')
		    mode = PROPERTY;
		else if (ac=='$')
		    mode = DOLLAR2;
		else {
		    // A '$' not followed by '{' or '$' is kept as written, so "a$b" stays "a$b".
		    mode = CHAR;
		    s.append('$');
		    s.append(ac);
		}
		break;
	    case DOLLAR2 :
		if (ac=='{')
		    mode = XPATH;
		else {
		    // Three '$' in a row fall back here, so "$$${x}" is copied unchanged.
		    mode = CHAR;
		    s.append('$');
		    s.append('$');
		    s.append(ac);
		}
		break;
	    case PROPERTY:
		if (ac=='}') {
		    // For "${user.home}", start is 0 and '}' is at 11, giving offset 2 and length 9, which
		    // is "user.home".
		    String varName=new String(c,start+2,i-start-2);
		    String value=getJavaPropertyAsStringDontResolve(varName);
		    // recurse is the remaining nesting budget; with getProperty's 10, references nested
		    // more than ten levels throw instead of recursing further, which also stops
		    // self-referencing values.
		    if (recurse==0)
			throw new IllegalStateException(this+": recursion limit reached while resolving "+varName+" -> "+value);
                    // The expanded value is itself scanned again, so values may contain further
                    // references.
                    s.append(resolveProperty(value,recurse-1));
                    mode = CHAR;
		}
		break;
	    case XPATH:
		if (ac=='}') {
		    // For "$${a/b}", '}' is at 6, giving offset 3 and length 3, which is "a/b".
		    String varName=new String(c,start+3,i-start-3);
		    // Evaluated against rootNode rather than doc, so the same reference yields the same
		    // text in every sub-configuration sharing that root.
		    String value=getPropertyAsStringDontResolve(rootNode,varName);
		    checkRecursion(recurse, varName, value);
		    s.append(resolveProperty(value,recurse-1));
		    mode = CHAR;
		}
		break;
	    }	
	}
	// An unterminated sequence is copied literally from its first '$': "x${abc" comes back as
	// "x${abc".
	if (mode != CHAR)
	    s.append(c,start,l-start);
	return s.toString(); 
    }

    private void checkRecursion(int recurse, String varName, String value) {
        if (recurse==0)
		    throw new IllegalStateException(this+" recursion limit reached while resolving "+varName+" -> "+value);
    }
    
    protected String getJavaPropertyAsStringDontResolve(String varName) {
	// An unset system property becomes "", so its reference disappears from the output.
	return System.getProperty(varName,"");
    }

    public String getPropertyAsStringDontResolve(String xpath) throws IllegalArgumentException {
        return getPropertyAsStringDontResolve(doc, xpath);
    }   
    
    protected String getPropertyAsStringDontResolve(Node root, String xpath) throws IllegalArgumentException {
	try {
	        // XPath string() gives the string value of the first match in document order, or ""
	        // when nothing matches, so a missing property reads as empty and never null; no ${...}
	        // expansion happens here.
	        return XPathAPI.eval(root, "string(" + xpath + ")").str();
	} catch (javax.xml.transform.TransformerException t) {
	    throw new IllegalArgumentException(this+": illegal argument: '" + xpath + "' (root cause: "+t+")");
	}
    }

    /**
     * @see no.zenlara.config.IConfiguration#getProperty(java.lang.String)
     */
    public String getProperty(String xpath) throws IllegalArgumentException,
            IllegalStateException {
        // A missing property comes back as "", since expanding "" gives "".
        return resolveProperty(getPropertyAsStringDontResolve(doc,xpath),10); // allow up to 10 levels of recursion
    }

    /**
     * @see no.zenlara.config.IConfiguration#getRequiredProperty(java.lang.String)
     */
    public String getRequiredProperty(String xpath)
            throws IllegalArgumentException, IllegalStateException {
        String prop=resolveProperty(getPropertyAsStringDontResolve(doc,xpath),10); // allow up to 10 levels of recursion
        // Emptiness counts as missing, so a present but empty element, or one whose references
        // expand to nothing, also fails.
        if ("".equals(prop))
	        throw new IllegalArgumentException(this+": "+getDescription()+" - required property "+xpath+" is missing");
	    return prop;
	}

    /** 
      * Like {@link #getProperty(String)}, but returns a default
      * value if property was not set.
      */
   public String getProperty(String xpath,String def) throws IllegalArgumentException {
     String p=getProperty(xpath);
      // The default replaces only an empty result; expansion errors still propagate.
      return (!"".equals(p)) ?p:def;
   }	

    /** 
   * {@inheritDoc}
     */
    public long getPropertyAsLong(String xpath) throws IllegalArgumentException, NumberFormatException {
        return getPropertyAsLong(xpath, 0L);
    }
	
    /** 
   * {@inheritDoc}
     */
     public long getPropertyAsLong(String xpath,long def) throws IllegalArgumentException, NumberFormatException {
	try {
	    // Reads the first match's text without ${...} expansion; a missing node makes
	    // selectSingleNode return null, and the resulting NullPointerException yields def.
	    // parseLong does not trim, so " 42 " throws NumberFormatException.
	    return Long.parseLong(XPathAPI.selectSingleNode(doc, xpath).getTextContent());
	} catch (javax.xml.transform.TransformerException t) {
	    throw new IllegalArgumentException(this+": illegal argument: '" + xpath + "' (root cause: "+t+")");
	} catch (NullPointerException npe) {
	    return def;
	}
    }

    /** 
   * {@inheritDoc}
     */
    public double getPropertyAsDouble(String xpath) throws IllegalArgumentException  {
	try {
	    // There is no default: a missing node gives "", and parseDouble("") throws
	    // NumberFormatException.
	    return Double.parseDouble(XPathAPI.eval(doc, "string(" + xpath + ")").str());
	} catch (javax.xml.transform.TransformerException t) {
	    throw new IllegalArgumentException(this+":  illegal argument: '" + xpath + "' (root cause: "+t+")");
	}
    }

    /**
     * @see no.zenlara.config.IConfiguration#getPropertyAsBoolean(java.lang.String, boolean)
     */
    public boolean getPropertyAsBoolean(String xpath, boolean deflt)
            throws IllegalArgumentException {
	try {
	    // Only "true" in any letter case gives true; "yes" or "1" give false, and only a missing
	    // node gives deflt.
	    return Boolean.valueOf(XPathAPI.selectSingleNode(doc, xpath).getTextContent()).booleanValue();
	} catch (javax.xml.transform.TransformerException t) {
	    throw new IllegalArgumentException(this+": illegal argument: '" + xpath + "' (root cause: "+t+")");
	} catch (NullPointerException e) {
	    return deflt;
	}
       }

    public long getPropertyAsNrOfBytes(String xpath,long deflt) throws IllegalArgumentException {
	try {
	    // For example, "1.5 kb" gives 1536.
	    return parseNrOfBytes(XPathAPI.selectSingleNode(doc, xpath).getTextContent());
	} catch (javax.xml.transform.TransformerException t) {
	    throw new IllegalArgumentException(this+": illegal argument: '" + xpath + "' (root cause: "+t+")");
	} catch (NullPointerException e) {
	    return deflt;
	}
    }

    /**
     * Sums whitespace-separated pairs of an amount and an optional unit; a bare number counts as
     * seconds. Example: "1 h 30 m" gives 3600 + 1800 = 5400.
     */
    private long parseNrOfSeconds(String s) {
	StringTokenizer t=new StringTokenizer(s);
	long ret=0;
	while (t.hasMoreTokens()) {
	    double amount=Double.parseDouble(t.nextToken());
	    int mult=1;
   	    // The token after a number is always taken as its unit, so "5 10" throws
   	    // IllegalArgumentException over '10'.
   	    if (t.hasMoreTokens()) {
		String type=t.nextToken().toLowerCase();
		if ("d".equals(type)||"day".equals(type)||"days".equals(type))
		    mult=24*60*60;
		else if ("h".equals(type)||"hours".equals(type))
		    mult=60*60;
		else if ("m".equals(type) || "min".equals(type)||"mins".equals(type)||"minutes".equals(type))
		    mult=60;
		else if ("s".equals(type)||"sec".equals(type)||"seconds".equals(type))
		    mult=1;
		else
		    throw new IllegalArgumentException(this+": s|sec|seconds|m|min|mins|minutes|h|hours expected. (Argument was: '" + type+"')");
	    }
	    // Each product is truncated on its own, so "1.5 s" contributes 1.
	    ret+=(long)(amount*mult);
	}
	return ret;
    }

    /**
     * Same pair scheme in binary units, where a bare number is bytes and "k" is accepted but "m"
     * and "g" alone are not. Example: "1 gb 512 mb" gives 1073741824 + 536870912 = 1610612736.
     */
    protected long parseNrOfBytes(String s) {
	StringTokenizer t=new StringTokenizer(s);
	long ret=0;
	while (t.hasMoreTokens()) {
	    double amount=Double.parseDouble(t.nextToken());
	    long mult=1;
   	    if (t.hasMoreTokens()) {
		String type=t.nextToken().toLowerCase();
		if ("k".equals(type)||"kb".equals(type)||"kbyte".equals(type)||"kbytes".equals(type))
		    mult=1024;
		else if ("mb".equals(type) || "mbyte".equals(type)||"mbytes".equals(type)||"megabyte".equals(type)||"megabytes".equals(type))
		    mult=1024L*1024L;
		else if ("gb".equals(type)||"gbyte".equals(type)||"gbytes".equals(type)||"gigabyte".equals(type)||"gigabytes".equals(type))
		    mult=1024L*1024L*1024L;
		else
		    throw new IllegalArgumentException(this+": k|kb|kbyte|kbytes|mb|mbyte|mbytes|megabyte|megabytes|gb|gbyte|gbytes|gigabytes expected. (Argument was: '" + type+"')");
	    }
	    ret+=(long)(amount*mult);
	}
	return ret;
    }

    protected long getPropertyAsNrOfSeconds(String xpath,long dfault) throws IllegalArgumentException {
	try {
	    // A missing node gives dfault; units are those of parseNrOfSeconds.
	    return parseNrOfSeconds(XPathAPI.selectSingleNode(doc, xpath).getTextContent());
	} catch (javax.xml.transform.TransformerException t) {
	    throw new IllegalArgumentException(this+": illegal argument: '" + xpath + "' (root cause: "+t+")");
	} catch (NullPointerException n) {
	    return dfault;
	}
    }
    
    /** 
     * @see no.zenlara.config.IConfiguration#getSubConfig(java.lang.String)
     */
    public IConfiguration getSubConfig(String xpath) throws IllegalArgumentException {
	Node n=getNode(xpath);
	// Unlike the scalar getters, a missing node is an error here, not a default.
	if (n==null)
	    throw new IllegalArgumentException(this+": expected tag '" + xpath + "' in configuration file");
	// The child keeps this instance's rootNode, so its lookups are relative to n while $${...}
	// still resolves from the top.
	return new XMLConfiguration(n,rootNode);
    }

    /** 
     * @see no.zenlara.config.IConfiguration#getSubConfigList(java.lang.String)
     */
    public IConfigList getSubConfigList(String xpath) throws IllegalArgumentException {
	NodeList nl=getNodes(xpath);
	if (nl==null)
	    throw new IllegalArgumentException(this+": node '"
					       + xpath + "' does not exist");
	// The list receives the shared rootNode along with the matched nodes.
	return new XMLConfigList(nl,rootNode);
    }

    protected XMLConfiguration(Node node,Node root) {
	doc=node;
	rootNode=root;
    }

    protected XMLConfiguration(Node node,Node root, int nr) {
	this(node,root);
	this.nr=nr;
    }

    /** Initializes the Config object by parsing a configuration file.
     *  
     * @param config Configuration (XML format), read from the file.
     */
    public XMLConfiguration(Reader config) throws IOException, SAXException {
	DocumentBuilderFactory factory;
	DocumentBuilder builder=null;
	try {
	    factory =DocumentBuilderFactory.newInstance();

	    factory.setNamespaceAware(true);
	    // do not resolve external entities or DTDs
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

	    builder = factory.newDocumentBuilder();

	    // The parsed Document is both context and root, so this configuration describes itself as
	    // "" and toString reads "XMLConfiguration[]".
	    doc = rootNode = builder.parse(new InputSource(config));
	} catch (ParserConfigurationException e) {
	    // An unsupported parser feature raises ParserConfigurationException, rethrown unchecked;
	    // parse failures propagate as SAXException or IOException.
	    throw new RuntimeException("Couldn't initialize parser: "+e,e);
	}
    }

    public String toString() {
	try {
	    // Any failure while describing is caught, so toString still returns text when used inside
	    // the exception messages above.
	    return "XMLConfiguration["+getDescription()+"]";
	} catch (Exception e) {
	    return "XMLConfiguration[failed to describe self:"+e+"]";
	}
    }
}

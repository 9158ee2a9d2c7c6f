package net.java.dev.ralvatia.xmsg;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Parse the configuration and provide access to its information. */

/* packagep */ class ConfigParser {

    /**
     * Default pairs, kept so a value class always comes before any of its superclasses. getOrder
     * requires the last entry to be java.lang.Object.
     */
    private LinkedList order = new LinkedList();
    private Map unstyledXFormatClasses = new HashMap();
    private Map styledXFormatClasses = new HashMap();
    private Map valueClasses = new HashMap();
    private Map functionXFormatClasses = new HashMap();

    /** Return an ordered list of default XFormats by DefaultClassPair.
     */
    /* packagep*/ DefaultClassPair[] getOrder() throws ConfigException {
        DefaultClassPair[] orderArray = new DefaultClassPair[order.size()];
        order.toArray(orderArray);
        // DefaultXFormatFactory returns the last entry for any class that nothing else matches, so
        // that entry must be Object. An empty order is rejected too.
        if (orderArray.length == 0
            || orderArray[orderArray.length-1].valueClass != Object.class)
            throw new ConfigException("XMessageFormat configuration does not define a default xformat for className java.lang.Object");
        return orderArray;
    }

    /** Map of formatType to xformat unstyledXformat class.
     */
    /* packagep */ Map getUnstyledXFormatClasses() { return unstyledXFormatClasses; }

    /** Map of formatType to xformat styledXformat class.
     */
    /* packagep */ Map getStyledXFormatClasses() { return styledXFormatClasses; }

    /** Map of formatType to value class.
     */
    /* packagep */ Map getValueClasses() { return valueClasses; }

    /** Map of formatType to xformat class for functions.
     */
    /* packagep */ Map getFunctionXFormatClasses() { return functionXFormatClasses; }

    /* packagep */ void parse(URL url) throws ConfigException {

        // create a doc builder factory
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // make it ignore comments and merge adjacent CDATA
        dbf.setIgnoringComments(true);
        dbf.setCoalescing(true);

        // create a document builder
        DocumentBuilder builder;
        try {
            // do not resolve external entities or external DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            builder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            throw new ConfigException("error in configuration of xml parser: ", pce);
        }

        Document doc;
        InputStream in = null;
        try {
            in = url.openStream();
            doc = builder.parse(in);
        } catch (SAXException se) {
            throw new ConfigException("error in xml parser configuration", se);
        } catch (IOException ioe) {
            throw new ConfigException("error reading XMessageFormat configuration '"+url+"'", ioe);
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException ignored) { }
            }
        }

        // validate that the xml configuration is valid
        Element docElem = doc.getDocumentElement();
        if (docElem == null || !"xmsg".equals(docElem.getTagName())) {
            throw new ConfigException("XMessageFormat configuration '"+url+"' does not have an xmsg root element");
        }

        // extract arguments and functions from dom
        Element sectionElem;
        // Sections are optional but must come in this order: arguments, then functions. Any other
        // element, or a repeated section, is rejected. An empty root element is accepted.
        sectionElem = getFirstChildElement(docElem);
        if (sectionElem != null && "arguments".equals(sectionElem.getTagName())) {
            extractArguments(sectionElem, url);
            sectionElem = getNextSiblingElement(sectionElem);
        }
        if (sectionElem != null && "functions".equals(sectionElem.getTagName())) {
            extractFunctions(sectionElem, url);
            sectionElem = getNextSiblingElement(sectionElem);
        }
        if (sectionElem != null) {
            throw new ConfigException("XMessageFormat configuration '"+url+"' has unexpected element "+sectionElem.getTagName());
        }
    }

    /** Return the first child element of element. */
    private Element getFirstChildElement(Element element) {
        Node node = element.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element)node;
    }

    /** Return the next sibling element of element. */
    private Element getNextSiblingElement(Element element) {
        Node node = element.getNextSibling();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element)node;
    }

    /** Extract arguments section of config. */
    private void extractArguments(Element argumentsSectionElem, URL url) throws ConfigException {

        // "*" returns every descendant in document order, not just direct children. An element
        // nested inside an argument is therefore also checked and rejected, and the element number
        // in the messages counts those descendants.
        NodeList argElems = argumentsSectionElem.getElementsByTagName("*");

        for (int iArg = 0 ; iArg < argElems.getLength() ; iArg++) {
            Element argElem = (Element)argElems.item(iArg);
            // validate element name
            if (!"argument".equals(argElem.getTagName())) {
                throw new ConfigException("XMessageFormat configuration '"+url+"' has unexpected element '"+argElem.getTagName()+"' within arguments element");
            }

            // get formatType
            String formatType = getFormatType(argElem, url);
            // get className
            Class clazz = findClassForAttribute(argElem, "className", formatType, url);
            // get xformat
            Class xformat = findClassForAttribute(argElem, "xformat", formatType, url);
            // get default
            boolean defaultForClass = "true".equalsIgnoreCase(argElem.getAttribute("default"));
            // determine whether or not it is a Styled or Unstyled XFormat
            boolean unstyled = UnstyledXFormat.class.isAssignableFrom(xformat);
            boolean styled = StyledXFormat.class.isAssignableFrom(xformat);

            // validate args
            if (formatType == null && !defaultForClass) {
                throw new ConfigException("XMessageFormat configuration '"+url+"': argument element "+(iArg+1)+" has no formatType attribute but is not a default");
            }
            // Defaults must be unstyled because DefaultXFormatFactory casts them to
            // UnstyledXFormat and calls init(locale).
            if (defaultForClass && !unstyled) {
                throw new ConfigException("XMessageFormat configuration '"+url+"': argument element "+(iArg+1)+" has default=\"true\" but '"+xformat.getName()+"' does not implement '"+UnstyledXFormat.class.getName()+"'");
            }
            if (!styled && !unstyled) {
                throw new ConfigException("XMessageFormat configuration '"+url+"': argument element "+(iArg+1)+" xformat class '"+xformat.getName()+"' does not implement '"+StyledXFormat.class.getName()+"' or '"+UnstyledXFormat.class.getName()+"'");
            }

            // add to map and order
            if (defaultForClass) {
                insertIntoOrder(new DefaultClassPair(clazz, xformat));
            }
            if (styled) {
                // A repeated formatType replaces the earlier class in each map.
                styledXFormatClasses.put(formatType, xformat);
            }
            if (unstyled) {
                unstyledXFormatClasses.put(formatType, xformat);
            }
            valueClasses.put(formatType, clazz);
        }
    }

    /* Extract functions section of config. */
    private void extractFunctions(Element functionsSectionElem, URL url) throws ConfigException {

        NodeList funcElems = functionsSectionElem.getElementsByTagName("*");
        for (int iFunc = 0 ; iFunc < funcElems.getLength() ; iFunc++) {
            Element funcElem = (Element)funcElems.item(iFunc);
            // validate element name
            if (!"function".equals(funcElem.getTagName())) {
                throw new ConfigException("XMessageFormat configuration '"+url+"' has unexpected element '"+funcElem.getTagName()+"' within functions element");
            }

            // get formatType
            String formatType = getFormatType(funcElem, url);
            // get xformat
            Class xformat = findClassForAttribute(funcElem, "xformat", formatType, url);

            // validate args
            if (formatType == null) {
                throw new ConfigException("XMessageFormat configuration '"+url+"': function element "+(iFunc+1)+" requires a formatType attribute");
            }
            // Function xformats must be styled; unstyled alone is rejected.
            if (!StyledXFormat.class.isAssignableFrom(xformat)) {
                throw new ConfigException("XMessageFormat configuration '"+url+"': function element "+(iFunc+1)+" xformat class '"+xformat.getName()+"' does not implement '"+StyledXFormat.class.getName()+"'");
            }

            // add to map
            functionXFormatClasses.put(formatType, xformat);
        }
    }

    /** Extract the formatType attribute of element and validate that it is a proper Java identifier. */
    private String getFormatType(Element elem, URL url) throws ConfigException {
        String formatType = elem.getAttribute("formatType");
        // An absent attribute also yields "" from getAttribute, so absent and empty both mean
        // null. Example: "date" passes, "1st" fails on its first character, "a-b" fails on '-'.
        if (formatType.length() == 0) return null;
        if (!Character.isJavaIdentifierStart(formatType.charAt(0))) {
            throw new ConfigException("XMessageFormat configuration '"+url+"': "+elem.getTagName()+" element formatType '"+formatType+"' starts with an invalid character");
        }
        for (int iCh = 1 ;iCh < formatType.length() ; iCh++) {
            if (!Character.isJavaIdentifierPart(formatType.charAt(iCh))) {
                throw new ConfigException("XMessageFormat configuration '"+url+"': "+elem.getTagName()+" element formatType '"+formatType+"' contains an invalid character '"+formatType.charAt(iCh)+'\'');
            }
        }
        return formatType;
    }

    /** Extract the attribute from element and ensure that it is a Class that can be found.
     */
    private Class findClassForAttribute(Element elem, String attrName, String formatType, URL url) throws ConfigException {
        String className = elem.getAttribute(attrName);
        if (className.length() == 0) {
            throw new ConfigException("XMessageFormat configuration '"+url+"': "+elem.getTagName()+" element with formatType '"+formatType+"' requires '"+attrName+"' attribute");
        }
        try {
            // Class.forName uses the class loader of ConfigParser and initializes the class.
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new ConfigException("XMessageFormat configuration '"+url+"': class '"+className+"' not found for "+elem.getTagName()+" element "+attrName+" attribute", cnfe);
        }
    }

    /** Insert DefaultClassPair into order, replacing an existing pair for the same value class. */
    private void insertIntoOrder(DefaultClassPair newPair) {
        // Walks the order so that subclasses stay ahead of superclasses. An equal class is
        // replaced in place. If the new class is a superclass of the current entry, the walk
        // continues. If it is a subclass, it is inserted before the entry. Unrelated entries are
        // skipped, and the new pair is appended if nothing places it. Example: inserting Long into
        // [Integer, Number, Object] skips Integer and lands before Number.
        int len = order.size();
        for (int i = 0 ; i < len ; i++) {
            DefaultClassPair cur = (DefaultClassPair)order.get(i);
            if (newPair.valueClass.equals(cur.valueClass)) {
                // replace it
                order.set(i, newPair);
                return;
            } else if (newPair.valueClass.isAssignableFrom(cur.valueClass)){
                // keep searching for its place
            } else if (cur.valueClass.isAssignableFrom(newPair.valueClass)) {
                // place it here
                order.add(i, newPair);
                return;
            }
        }

        // new class pair defines a new area of format rules that doesn't relate to any of the previous rules
        order.add(newPair);
    }
}

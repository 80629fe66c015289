package app.base.xml.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Look-ups in a DOM tree.
 */
public final class DomUtils {

    /**
     * The first element, in document order from node, with that local name in that namespace or in
     * none (as in HTML); null when there is none or node is null.
     */
    public static Node findElement(Node node, String namespace, String localName) {
        if (node == null) {
            return null;
        }
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
            String ns = node.getNamespaceURI();
            if (name.equals(localName) && (ns == null || ns.equals(namespace))) {
                return node;
            }
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            Node found = findElement(child, namespace, localName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The attribute's value, "" when the element lacks it. */
    public static String getAttribute(Node element, String name) {
        return ((Element) element).getAttribute(name);
    }
}

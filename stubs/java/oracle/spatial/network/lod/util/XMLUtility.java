/*
 * Stand-in for the network analysis library's XML helper (oracle.spatial.network.lod.util), which
 * can't be had here.
 */
package oracle.spatial.network.lod.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtility {
    /** The trimmed text of the first child element with that name, or null if there is none. */
    public static String getFirstChildElementValue(Element parent, String namespace, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(child.getNodeName())) {
                return child.getTextContent().trim();
            }
        }
        return null;
    }
}

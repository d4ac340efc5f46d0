/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a plug-in set up from its element of the configuration.
 */
package oracle.spatial.network.lod;

import org.w3c.dom.Element;

public interface XMLConfigurable {
    String getXMLSchema();

    void init(Element element);
}

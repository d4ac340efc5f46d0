/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a path with its links and nodes (with their user data) and the geometry of each link.
 */
package oracle.spatial.network.lod;

import oracle.spatial.geometry.JGeometry;

public class LogicalHeavyPath {
    private final LogicalLink[] links;
    private final LogicalNode[] nodes;
    private final JGeometry[] linkGeometries;

    public LogicalHeavyPath(LogicalLink[] links, LogicalNode[] nodes, JGeometry[] linkGeometries) {
        this.links = links;
        this.nodes = nodes;
        this.linkGeometries = linkGeometries;
    }

    public LogicalLink[] getLinks() {
        return links;
    }

    public LogicalNode[] getNodes() {
        return nodes;
    }

    public JGeometry[] getLinkGeometries() {
        return linkGeometries;
    }
}

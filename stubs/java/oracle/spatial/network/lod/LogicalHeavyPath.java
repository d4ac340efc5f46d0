/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a path with its links (with their user data) and the geometry of each link.
 */
package oracle.spatial.network.lod;

import oracle.spatial.geometry.JGeometry;

public class LogicalHeavyPath {
    private final LogicalLink[] links;
    private final JGeometry[] linkGeometries;

    public LogicalHeavyPath(LogicalLink[] links, JGeometry[] linkGeometries) {
        this.links = links;
        this.linkGeometries = linkGeometries;
    }

    public LogicalLink[] getLinks() {
        return links;
    }

    public JGeometry[] getLinkGeometries() {
        return linkGeometries;
    }
}

/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * the result of an analysis, over its reference path.
 */
package oracle.spatial.network.lod;

public class LogicalSubPath {
    private final LogicalPath referencePath;

    public LogicalSubPath(LogicalPath referencePath) {
        this.referencePath = referencePath;
    }

    public LogicalPath getReferencePath() {
        return referencePath;
    }
}

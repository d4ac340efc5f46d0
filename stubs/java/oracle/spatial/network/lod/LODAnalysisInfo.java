/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * what a cost calculator or constraint sees: the current node, the link that reached it (null at
 * the start), the next link, and the cost so far (null at the start).
 */
package oracle.spatial.network.lod;

public class LODAnalysisInfo {
    private final LogicalNode currentNode;
    private final LogicalLink currentLink;
    private final LogicalLink nextLink;
    private final double[] currentCosts;

    public LODAnalysisInfo(LogicalNode currentNode, LogicalLink currentLink, LogicalLink nextLink,
                           double[] currentCosts) {
        this.currentNode = currentNode;
        this.currentLink = currentLink;
        this.nextLink = nextLink;
        this.currentCosts = currentCosts;
    }

    public LogicalNode getCurrentNode() {
        return currentNode;
    }

    public LogicalLink getCurrentLink() {
        return currentLink;
    }

    public LogicalLink getNextLink() {
        return nextLink;
    }

    public double[] getCurrentCosts() {
        return currentCosts;
    }
}

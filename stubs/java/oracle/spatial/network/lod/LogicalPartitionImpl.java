/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * a partition held in memory. A node added under this partition's id is internal, any other is
 * external; a link is internal when both its ends are internal, outgoing when only its start is,
 * incoming when only its end is.
 */
package oracle.spatial.network.lod;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LogicalPartitionImpl implements LogicalPartition {
    private final int partitionId;
    private final Map<Long, LogicalNetNode> nodes = new LinkedHashMap<>();
    private final Set<Long> internalNodes = new HashSet<>();
    private final Map<Long, LogicalNetLink> links = new LinkedHashMap<>();
    private final Set<Integer> categories = new HashSet<>();

    public LogicalPartitionImpl(String networkName, int partitionId, int level) {
        this.partitionId = partitionId;
    }

    public int getPartitionId() {
        return partitionId;
    }

    public boolean isUserDataCategoryLoaded(int category) {
        return categories.contains(category);
    }

    public void addUserDataCategory(int category) {
        categories.add(category);
    }

    public LogicalNetNode getNode(long id) {
        return nodes.get(id);
    }

    public LogicalNetLink getLink(long id) {
        return links.get(id);
    }

    public Collection<LogicalNetLink> getLinks() {
        return links.values();
    }

    public void addNode(LogicalNetNode node, int partitionId) {
        nodes.put(node.getId(), node);
        if (partitionId == this.partitionId) {
            internalNodes.add(node.getId());
        }
    }

    public void addLink(LogicalNetLink link) {
        links.put(link.getId(), link);
    }

    public int getNumberOfInternalNodes() {
        return internalNodes.size();
    }

    public int getNumberOfExternalNodes() {
        return nodes.size() - internalNodes.size();
    }

    public int getNumberOfInternalLinks() {
        return countLinks(true, true);
    }

    public int getNumberOfBoundaryLinks() {
        return getNumberOfOutgoingLinks() + getNumberOfIncomingLinks();
    }

    public int getNumberOfOutgoingLinks() {
        return countLinks(true, false);
    }

    public int getNumberOfIncomingLinks() {
        return countLinks(false, true);
    }

    private int countLinks(boolean startInternal, boolean endInternal) {
        int count = 0;
        for (LogicalNetLink link : links.values()) {
            if (internalNodes.contains(link.getStartNode().getId()) == startInternal
                && internalNodes.contains(link.getEndNode().getId()) == endInternal) {
                count++;
            }
        }
        return count;
    }
}

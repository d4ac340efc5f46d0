/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * one partition of a network: its nodes (internal, and external ends of boundary links), its links
 * and the user data categories loaded into it.
 */
package oracle.spatial.network.lod;

import java.util.Collection;

public interface LogicalPartition {
    int getPartitionId();

    boolean isUserDataCategoryLoaded(int category);

    void addUserDataCategory(int category);

    LogicalNetNode getNode(long id);

    LogicalNetLink getLink(long id);

    Collection<LogicalNetLink> getLinks();

    void addNode(LogicalNetNode node, int partitionId);

    void addLink(LogicalNetLink link);

    int getNumberOfInternalNodes();

    int getNumberOfExternalNodes();

    int getNumberOfInternalLinks();

    int getNumberOfBoundaryLinks();

    int getNumberOfOutgoingLinks();

    int getNumberOfIncomingLinks();
}

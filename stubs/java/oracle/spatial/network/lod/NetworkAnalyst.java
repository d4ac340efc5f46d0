/*
 * Stand-in for the network analysis library's analyst (oracle.spatial.network.lod), which can't be
 * had here: Dijkstra searches over a network read by NetworkIO. A link costs what the link cost
 * calculator says (the configured one, or one set here; the stored link cost after
 * resetCostCalculators), plus what the node cost calculator says for leaving the node over it. A
 * link is followed only when the constraint is satisfied. A backward search runs over incoming links
 * from the end, with costs counted back from it; paths come back in travel order either way.
 */
package oracle.spatial.network.lod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class NetworkAnalyst {
    private final NetworkIO network;
    private LinkCostCalculator linkCostCalculator;
    private NodeCostCalculator nodeCostCalculator;

    /** A node reached at a cost, over a link, from the label before it. */
    private static final class Label {
        final LogicalNetNode node;
        final double cost;
        final LogicalNetLink via;
        final Label previous;

        Label(LogicalNetNode node, double cost, LogicalNetLink via, Label previous) {
            this.node = node;
            this.cost = cost;
            this.via = via;
            this.previous = previous;
        }
    }

    NetworkAnalyst(NetworkIO network, LinkCostCalculator linkCostCalculator) {
        this.network = network;
        this.linkCostCalculator = linkCostCalculator;
    }

    public void setLinkCostCalculator(LinkCostCalculator calculator) {
        this.linkCostCalculator = calculator;
    }

    public void setNodeCostCalculator(NodeCostCalculator calculator) {
        this.nodeCostCalculator = calculator;
    }

    public void resetCostCalculators() {
        linkCostCalculator = null;
        nodeCostCalculator = null;
    }

    /** One sub-path to each node other than the start reached within maxCost that the goal filter accepts. */
    public LogicalSubPath[] withinCost(PointOnNet start, double maxCost, LODNetworkConstraint constraint,
                                       LODGoalNode goal) throws LODNetworkException {
        List<LogicalSubPath> result = new ArrayList<>();
        for (Label label : search(start.getNodeId(), false, maxCost, constraint, null).values()) {
            if (label.previous != null && (goal == null || goal.isGoal(label.node))) {
                result.add(new LogicalSubPath(path(label, false)));
            }
        }
        return result.toArray(new LogicalSubPath[0]);
    }

    /**
     * The cheapest path from start to end, or null if there is none. Backward, the search runs from
     * the end over incoming links and the costs are counted back from the end.
     */
    public LogicalSubPath shortestPath(PointOnNet start, PointOnNet end, boolean backward) throws LODNetworkException {
        long origin = backward ? end.getNodeId() : start.getNodeId();
        Long target = backward ? start.getNodeId() : end.getNodeId();
        Label label = search(origin, backward, Double.POSITIVE_INFINITY, null, target).get(target);
        return label == null ? null : new LogicalSubPath(path(label, backward));
    }

    private Map<Long, Label> search(long origin, boolean backward, double maxCost, LODNetworkConstraint constraint,
                                    Long target) throws LODNetworkException {
        LogicalNetNode originNode = network.node(origin);
        if (originNode == null) {
            throw new LODNetworkException("Node " + origin + " is not in network " + network.getNetworkName());
        }
        Map<Long, Label> settled = new HashMap<>();
        PriorityQueue<Label> queue = new PriorityQueue<>(Comparator.comparingDouble((Label l) -> l.cost));
        queue.add(new Label(originNode, 0, null, null));
        while (!queue.isEmpty()) {
            Label label = queue.poll();
            long id = label.node.getId();
            if (settled.putIfAbsent(id, label) != null) {
                continue;
            }
            if (target != null && target == id) {
                break;
            }
            double[] costs = label.via == null ? null : new double[] { label.cost };
            for (LogicalNetLink next : network.links(id, backward)) {
                LODAnalysisInfo info = new LODAnalysisInfo(label.node, label.via, next, costs);
                if (constraint != null && !constraint.isSatisfied(info)) {
                    continue;
                }
                double cost = label.cost + (nodeCostCalculator == null ? 0 : nodeCostCalculator.getNodeCost(info))
                    + (linkCostCalculator == null ? next.getCost() : linkCostCalculator.getLinkCost(info));
                LogicalNetNode other = network.node((backward ? next.getStartNode() : next.getEndNode()).getId());
                if (cost <= maxCost && other != null && !settled.containsKey(other.getId())) {
                    queue.add(new Label(other, cost, next, label));
                }
            }
        }
        return settled;
    }

    /** The path of a label; a backward search's labels already lead in travel order. */
    private static LogicalPath path(Label last, boolean backward) {
        List<Long> nodeIds = new ArrayList<>(), linkIds = new ArrayList<>();
        for (Label label = last; label != null; label = label.previous) {
            nodeIds.add(label.node.getId());
            if (label.via != null) {
                linkIds.add(label.via.getId());
            }
        }
        if (!backward) {
            Collections.reverse(nodeIds);
            Collections.reverse(linkIds);
        }
        return new LogicalPath(linkIds.stream().mapToLong(Long::longValue).toArray(),
            nodeIds.stream().mapToLong(Long::longValue).toArray(), last.cost);
    }
}

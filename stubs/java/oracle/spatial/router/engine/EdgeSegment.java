/*
 * Stand-in for the routing engine's edge segment (oracle.spatial.router.engine), which can't be had
 * here.
 */
package oracle.spatial.router.engine;

public class EdgeSegment {
}

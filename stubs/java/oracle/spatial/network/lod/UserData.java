/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * the user data that nodes and links carry, read by index.
 */
package oracle.spatial.network.lod;

import java.util.Map;

public interface UserData {
    Object get(int index);

    void set(int index, Object value);

    int getNumberOfUserData();

    default Object get(String name) {
        return null;
    }

    default void set(String name, Object value) {
    }

    default Map<String, Integer> getNameIndexMap() {
        return null;
    }

    default void setNameIndexMap(Map<String, Integer> nameIndexMap) {
    }
}

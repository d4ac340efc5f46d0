/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * the user data of a node or link, one UserData per category.
 */
package oracle.spatial.network.lod;

public interface CategorizedUserData {
    UserData getUserData(int category);

    void setUserData(int category, UserData userData);

    int getNumberOfCategories();
}

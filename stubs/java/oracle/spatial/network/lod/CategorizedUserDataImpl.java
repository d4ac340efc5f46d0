/*
 * Stand-in for the network analysis library (oracle.spatial.network.lod), which can't be had here:
 * user data held by category. A category past those held reads as null, and setting one grows the
 * holder.
 */
package oracle.spatial.network.lod;

import java.util.Arrays;

public class CategorizedUserDataImpl implements CategorizedUserData {
    private UserData[] data;

    public CategorizedUserDataImpl(UserData[] data) {
        this.data = data;
    }

    public CategorizedUserDataImpl(int numCategories) {
        this(new UserData[numCategories]);
    }

    public UserData getUserData(int category) {
        return category < data.length ? data[category] : null;
    }

    public void setUserData(int category, UserData userData) {
        if (category >= data.length) {
            data = Arrays.copyOf(data, category + 1);
        }
        data[category] = userData;
    }

    public int getNumberOfCategories() {
        return data.length;
    }
}

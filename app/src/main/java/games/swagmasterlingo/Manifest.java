/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package games.swagmasterlingo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="games.swagmasterlingo.permission.C2D_MESSAGE";
    }
}

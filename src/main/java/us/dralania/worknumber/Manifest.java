/*
 * Holds the app's C2D_MESSAGE permission name as a string constant inside a nested permission
 * class.
 */
package us.dralania.worknumber;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "us.dralania.worknumber.permission.C2D_MESSAGE";
    }
}

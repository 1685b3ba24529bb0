/*
 * Exposes the package's C2D_MESSAGE permission string as a constant.
 */
package vn.tb.th.buttonlight;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="vn.tb.th.buttonlight.permission.C2D_MESSAGE";
    }
}

/*
 * Holds the name string of the app's C2D_MESSAGE permission as a constant.
 */
package com.zenveno;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.zenveno.permission.C2D_MESSAGE";
    }
}

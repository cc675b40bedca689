/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.lanlevel;

public final class Manifest {
    public final static class permission {
        public static final java.lang.String C2D_MESSAGE
                = "com.lanlevel.permission.C2D_MESSAGE";
    }
}

/*
 * Exposes one permission name string through the nested permission class.
 */
package com.app.gangup;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "co.mobiwise.library.permission.C2D_MESSAGE";
    }
}

/*
 * Holds the app-specific name of one custom permission.
 */
package com.quaravo.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quaravo.app.permission.C2D_MESSAGE";
    }
}

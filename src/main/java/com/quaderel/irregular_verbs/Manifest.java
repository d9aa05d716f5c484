/*
 * Holds the package's custom messaging permission name as a string constant.
 */
package com.quaderel.irregular_verbs;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quaderel.irregular_verbs.permission.C2D_MESSAGE";
    }
}

/*
 * Declares two permission name strings as constants in a nested permission class.
 */
package com.velvera.guaguapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velvera.guaguapp.permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE = "com.melmezo.guaguapp.lib.permission.MAPS_RECEIVE";
    }
}

package com.lantefen.htms;

/**
 * Keeps the Maps permission name as a single string constant.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission used by the Google Maps Android API v2.
         */
        public static final String MAPS_RECEIVE = "com.lantefen.htms.dev.googlemapsv2.support.permission.MAPS_RECEIVE";
    }
}

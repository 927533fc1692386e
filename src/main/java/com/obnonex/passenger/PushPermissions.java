/*
 * Holds the push-message permission name, built from the application id prefix.
 */
package com.obnonex.passenger;

public final class PushPermissions {
    public static final class JPushPermission {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.saicmobility.user" + ".permission.JPUSH_MESSAGE";
    }
}

/*
 * Result kinds PermissionCallback receives: granted, denied, or unknown permission name.
 */
package com.dorvivia.library.permission;

enum PermissionState {
    GRANTED,
    DENIED,
    NOT_FOUND
}

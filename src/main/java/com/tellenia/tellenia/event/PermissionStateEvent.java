/*
 * Named yes/no event: SimulatorActivity posts STORAGE_PERMISSION_STATE with the grant result, and
 * ShareDialog posts PHOTO_SHARED with true, so subscribers must check the name.
 */
package com.tellenia.tellenia.event;

public class PermissionStateEvent {

    private final String name;
    private final boolean granted;

    public PermissionStateEvent(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return granted;
    }
}

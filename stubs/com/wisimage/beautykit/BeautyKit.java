// Stand-in for the camera and makeup SDK's entry class (not served by any registry).
package com.wisimage.beautykit;

public class BeautyKit {

    public static boolean skipPermissionCheck = false;

    public enum ErrorType {
        ANALYTIC_NOT_FOUND
    }
}

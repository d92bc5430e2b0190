package com.drarovia.slpastetool.AS;

/**
 * Switch for the gesture calls of Accessibility and ActionAsSDK: they do nothing while it is off.
 */
public class SDK {
    /**
     * Starts off, so the gesture calls stay inert until something sets it true.
     */
    public static boolean isRunning = false;
}

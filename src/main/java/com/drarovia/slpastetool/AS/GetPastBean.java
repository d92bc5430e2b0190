package com.drarovia.slpastetool.AS;

/**
 * EventBus event from Accessibility: now is the moment to read the clipboard (MyApp opens
 * GetCopyActivity).
 */
public class GetPastBean {
    /**
     * Set once in the constructor and never changed.
     */
    private final boolean getPast;

    public GetPastBean(boolean getPast) {
        this.getPast = getPast;
    }

    public boolean isGetPast() {
        return getPast;
    }
}

package com.drarovia.slpastetool.AS;

/**
 * EventBus event from Accessibility: the service connected (true) or stopped (false).
 */
public class OpenAsBean {
    private final boolean open;

    public OpenAsBean(boolean open) {
        // Set once in the constructor and never changed.
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}

package com.drarovia.slpastetool.AS;

import android.graphics.Path;

/**
 * EventBus event from Accessibility: the path of a gesture about to be dispatched, for display.
 */
public class PathViewBean {
    private final Path path;

    public PathViewBean(Path path) {
        // The Path is kept by reference, so later changes to it show through here.
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}

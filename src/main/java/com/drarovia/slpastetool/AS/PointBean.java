package com.drarovia.slpastetool.AS;

/**
 * A screen point for the gesture calls.
 */
public class PointBean {
    /**
     * Immutable: both coordinates are fixed at construction.
     */
    private final int x;
    private final int y;

    public PointBean(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}

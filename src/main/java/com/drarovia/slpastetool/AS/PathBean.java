package com.drarovia.slpastetool.AS;

/**
 * One straight stroke of a multi-finger gesture: from (x0, y0) to (x1, y1) in duration ms.
 */
public class PathBean {
    private final int x0;
    private final int y0;
    private final int x1;
    private final int y1;
    private final long duration;

    /**
     * Values are stored unchecked; a zero or negative duration is not rejected here.
     */
    public PathBean(int x0, int y0, int x1, int y1, long duration) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.duration = duration;
    }

    public int getX0() {
        return x0;
    }

    public int getY0() {
        return y0;
    }

    public int getX1() {
        return x1;
    }

    public int getY1() {
        return y1;
    }

    public long getDuration() {
        return duration;
    }
}

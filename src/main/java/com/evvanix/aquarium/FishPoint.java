package com.evvanix.aquarium;

/**
 * One animation frame of a fish: where it sits in the fish texture (fx, fy, from the top left) and
 * its width and height (fw, fh), in texture pixels.
 */
public class FishPoint {
    int fx;
    int fy;
    int fw;
    int fh;

    public FishPoint(int fx, int fy, int fw, int fh) {
        this.fx = fx;
        this.fy = fy;
        this.fw = fw;
        this.fh = fh;
    }

    public int getFx() {
        return fx;
    }

    public int getFy() {
        return fy;
    }

    public int getFw() {
        return fw;
    }

    public int getFh() {
        return fh;
    }
}

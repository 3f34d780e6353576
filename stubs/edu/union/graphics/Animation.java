/*
 * Stand-in for the edu.union.graphics library (not served by any registry here): a run of frames,
 * from its start frame up to, not including, its end frame.
 */
package edu.union.graphics;

public class Animation {
    private final String name;
    private final int startFrame;
    private final int endFrame;

    public Animation(String name, int startFrame, int endFrame) {
        this.name = name;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public String getName() {
        return name;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }
}

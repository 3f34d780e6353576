/*
 * Stand-in for the edu.union.graphics library (not served by any registry here): the frames and
 * animations of a key-frame model.
 */
package edu.union.graphics;

import java.util.ArrayList;
import java.util.List;

public class Model {
    private final List<Frame> frames = new ArrayList<>();
    private final List<Animation> animations = new ArrayList<>();

    public void addFrame(Frame frame) {
        frames.add(frame);
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Frame getFrame(int i) {
        return frames.get(i);
    }

    public int getAnimationCount() {
        return animations.size();
    }

    public Animation getAnimation(int i) {
        return animations.get(i);
    }
}

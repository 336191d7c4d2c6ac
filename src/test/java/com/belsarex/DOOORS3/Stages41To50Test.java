/*
 * Robolectric tests that play stages 41 to 50 through GameHost, each from a fresh host opened at
 * one stage, by feeding it taps, drags, tilts and frame advances at screen coordinates. Every test
 * ends in passDoor, which taps the door, waits, and then checks both the next stage's screen name
 * and the saved clear count. A test therefore fails if its inputs leave the door shut or if
 * progress is not stored.
 */
package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Stages41To50Test {
    /**
     * Repeats the same tap n times at one point, so with n of zero or less nothing is tapped; the
     * dial tests enter each setting as a tap count on that dial's spot.
     */
    private static void taps(GameHost host, float x, float y, int n) {
        for (int i = 0; i < n; i++) {
            host.tap(x, y);
        }
    }

    /** Opens the door, passes through it and checks the next stage opened with progress n saved. */
    private static void passDoor(GameHost host, int n) {
        host.tap(320, 420);
        host.tap(320, 420);
        // The 1000 ms wait comes before both asserts, so the screen name and clear count are read
        // only after the host has run that long.
        host.waitMs(1000);
        // For n = 41 this expects "Stage42", and clearstage must then equal n itself, the stage
        // just cleared.
        assertEquals("Stage" + (n + 1), host.screen());
        assertEquals(n, host.clearstage());
    }

    @Test
    public void stage41ClearsAfterDialCombination() {
        GameHost host = GameHost.openStage(41);
        // The three spots get 2, 5 and 4 taps; changing any count changes the combination entered
        // and the door stays shut.
        taps(host, 84, 360, 2);
        taps(host, 556, 360, 5);
        taps(host, 556, 520, 4);
        passDoor(host, 41);
    }

    @Test
    public void stage42ClearsAfterTapingDialsWithPickedUpItem() {
        GameHost host = GameHost.openStage(42);
        host.tap(130, 390);
        host.tap(440, 240);
        host.tap(200, 485);
        host.tap(440, 485);
        host.tap(180, 240);
        host.tap(320, 410);
        host.tap(320, 670);
        // One frame is run after the pickup taps and again after the tap at y 795, so the host
        // advances between these inputs.
        host.frames(1);
        host.tap(76, 795);
        host.frames(1);
        host.tap(186, 630);
        host.tap(320, 630);
        host.tap(454, 630);
        passDoor(host, 42);
    }

    @Test
    public void stage43ClearsAfterDialCombination() {
        GameHost host = GameHost.openStage(43);
        taps(host, 74, 408, 6);
        taps(host, 174, 408, 3);
        taps(host, 466, 408, 2);
        taps(host, 566, 408, 4);
        passDoor(host, 43);
    }

    @Test
    public void stage44ClearsAfterTurningFaceDown() {
        GameHost host = GameHost.openStage(44);
        // Gravity of -9.8 on z alone is the reading of a device lying face down, fed here for a
        // count of 1.
        host.tilt(0, 0, -9.8f, 1);
        passDoor(host, 44);
    }

    @Test
    public void stage45ClearsAfterUpwardFlingAndSwitchCombination() {
        GameHost host = GameHost.openStage(45);
        // An upward drag from y 650 to 350 in three steps, one frame apart; the 25 frames after
        // release come before the switch taps.
        host.press(320, 650);
        host.frames(1);
        host.move(320, 500);
        host.frames(1);
        host.release(320, 350);
        host.frames(25);
        taps(host, 170, 658, 1);
        taps(host, 270, 658, 5);
        taps(host, 370, 658, 4);
        passDoor(host, 45);
    }

    @Test
    public void stage46ClearsAfterFloorAndLeverOrder() {
        GameHost host = GameHost.openStage(46);
        host.tap(210, 665);
        host.tap(480, 665);
        host.tap(460, 100);
        host.tap(180, 100);
        host.tap(560, 100);
        host.tap(80, 100);
        passDoor(host, 46);
    }

    @Test
    public void stage47ClearsAfterDialCombination() {
        GameHost host = GameHost.openStage(47);
        taps(host, 74, 408, 6);
        taps(host, 174, 408, 2);
        taps(host, 466, 408, 4);
        taps(host, 566, 408, 5);
        passDoor(host, 47);
    }

    @Test
    public void stage48ClearsAfterHandleTurnsArrowToZero() {
        GameHost host = GameHost.openStage(48);
        // Twelve taps at the left edge, then 96 frames, come before the item taps.
        taps(host, 20, 440, 12);
        host.frames(96);
        host.tap(60, 670);
        host.tap(40, 506);
        host.frames(1);
        host.tap(320, 795);
        host.frames(1);
        host.tap(320, 360);
        host.frames(1);
        // Each of the 24 turns is a short drag from (420, 360) to (407, 310) followed by 12
        // frames; the number of turns decides where the arrow ends, which the name says must be
        // zero.
        for (int turn = 0; turn < 24; turn++) {
            host.press(420, 360);
            host.move(407, 310);
            host.release(407, 310);
            host.frames(12);
        }
        host.tap(320, 670);
        passDoor(host, 48);
    }

    @Test
    public void stage49ClearsAfterChairAndSwitchOrder() {
        GameHost host = GameHost.openStage(49);
        // The ten taps keep this order: four along y 610 from right to left, then six that
        // alternate between x 490 and x 150 across rows 286, 486 and 386.
        host.tap(390, 610);
        host.tap(300, 610);
        host.tap(220, 610);
        host.tap(130, 610);
        host.tap(490, 286);
        host.tap(150, 486);
        host.tap(150, 286);
        host.tap(490, 486);
        host.tap(150, 386);
        host.tap(490, 386);
        passDoor(host, 49);
    }

    @Test
    public void stage50ClearsAfterDialCombination() {
        GameHost host = GameHost.openStage(50);
        taps(host, 74, 408, 8);
        taps(host, 174, 408, 3);
        taps(host, 466, 408, 6);
        passDoor(host, 50);
    }
}

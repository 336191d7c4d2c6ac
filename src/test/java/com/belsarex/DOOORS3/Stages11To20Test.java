/*
 * Solves stages 11, 12 and 16 to 20 using taps, tilts and frames. Each finishes with passDoor: two
 * door taps, a one-second wait, then checks of the next stage name and the saved clear count. Two
 * other tests check that back leaves stage 16 for the menu, and that a lever grabbed by a second
 * finger can be grabbed again once both fingers lift.
 */
package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Stages11To20Test {
    private static void passDoor(GameHost host, int n, String next) {
        host.tap(320, 425);
        host.tap(320, 425);
        host.waitMs(1000);
        assertEquals(next, host.screen());
        assertEquals(n, host.clearstage());
    }

    @Test
    public void stage11ClearsAfterCupAndSwitchPattern() {
        GameHost host = GameHost.openStage(11);
        host.tap(442, 795);
        host.frames(1);
        host.tap(320, 500);
        host.tap(100, 350);
        host.tap(100, 550);
        host.tap(540, 350);
        host.tap(540, 550);
        passDoor(host, 11, "Stage12");
    }

    @Test
    public void stage12ClearsAfterRollingBallIntoLock() {
        GameHost host = GameHost.openStage(12);
        // Three tilts, each with a different gravity direction, roll the ball into the lock before
        // the door is tried.
        host.tilt(0, -9.8f, 0, 60);
        host.tilt(-9.8f, -9.8f, 0, 70);
        host.tilt(-9.8f, 9.8f, 0, 60);
        passDoor(host, 12, "Stage13");
    }

    @Test
    public void stage16ClearsAfterCuttingRopeAndSwingingOyaji() {
        GameHost host = GameHost.openStage(16);
        host.tap(350, 670);
        host.tap(198, 795);
        host.frames(1);
        host.tap(490, 680);
        host.tap(420, 670);
        host.frames(1);
        host.tap(564, 795);
        host.frames(1);
        host.tap(40, 340);
        host.frames(32);
        host.tilt(-9.8f, 0, 0, 60);
        passDoor(host, 16, "Stage17");
    }

    @Test
    public void stage16BackKeyReturnsToMenu() {
        GameHost host = GameHost.openStage(16);
        host.back();
        assertEquals("MainActivity", host.screen());
    }

    @Test
    public void stage17ClearsAfterSwitchCombination() {
        GameHost host = GameHost.openStage(17);
        int[] x = {70, 170, 270, 370, 470, 570};
        // Switch i at x[i] is tapped presses[i] times, giving the pattern 3,2,3,0,1,3; the fourth
        // switch is left alone.
        int[] presses = {3, 2, 3, 0, 1, 3};
        for (int i = 0; i < 6; i++) {
            for (int p = 0; p < presses[i]; p++) {
                host.tap(x[i], 640);
            }
        }
        passDoor(host, 17, "Stage18");
    }

    @Test
    public void stage18ClearsAfterDialsAndToothItem() {
        GameHost host = GameHost.openStage(18);
        int[] x = {74, 178, 462, 566};
        // Four dials are tapped 3, 1, 4 and 5 times; then the tooth item at (580,660) is taken and
        // later selected from the first bar slot.
        int[] presses = {3, 1, 4, 5};
        for (int i = 0; i < 4; i++) {
            for (int p = 0; p < presses[i]; p++) {
                host.tap(x[i], 400);
            }
        }
        host.tap(580, 660);
        host.frames(1);
        host.tap(320, 425);
        host.tap(76, 795);
        host.frames(1);
        passDoor(host, 18, "Stage19");
    }

    @Test
    public void stage19ClearsAfterStepsLeftBallAndLocksRightBall() {
        GameHost host = GameHost.openStage(19);
        for (int k = 0; k < 6; k++) {
            // Six tilts alternate between positive and negative x, each followed by 14 frames, to
            // walk the left ball down the steps; the long tilt after them locks the right ball.
            host.tilt(k % 2 == 0 ? 9.8f : -9.8f, -9.8f, 0, 4);
            host.frames(14);
        }
        host.tilt(0, -9.8f, 0, 80);
        passDoor(host, 19, "Stage20");
    }

    @Test
    public void stage20ClearsAfterDiscSwitchAndDigits() {
        GameHost host = GameHost.openStage(20);
        host.tap(496, 360);
        int[] x = {170, 270, 370, 470};
        int[] presses = {1, 5, 2, 4};
        for (int i = 0; i < 4; i++) {
            for (int p = 0; p < presses[i]; p++) {
                host.tap(x[i], 652);
            }
        }
        passDoor(host, 20, "Stage21");
    }

    @Test
    public void stage18LeverGrabbedByASecondFingerCanBeGrabbedAgainAfterBothLift() {
        GameHost host = GameHost.openStage(18);
        host.press(600, 900);
        // A second finger goes down at (120,300) as pointer index 1 while the first still holds
        // (600,900).
        host.touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, new int[] {0, 1},
                600, 900, 120, 300);
        // ACTION_POINTER_UP with no index shift lifts pointer index 0, leaving only id 1, which
        // the ACTION_UP then lifts.
        host.touch(MotionEvent.ACTION_POINTER_UP, new int[] {0, 1}, 600, 900, 120, 300);
        host.touch(MotionEvent.ACTION_UP, new int[] {1}, 120, 300);
        // A fresh single-finger drag 100 pixels down on the lever must move screen_pos to -12,
        // which shows the earlier two-finger grab was released.
        host.press(120, 300);
        host.move(120, 400);
        assertEquals(-12, host.rendererInt("screen_pos"));
    }
}

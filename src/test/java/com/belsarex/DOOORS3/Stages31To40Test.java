/*
 * Solves stages 31 to 40 through GameHost. Each door is passed with passDoor, which takes the
 * door's tap point because it differs by stage, then checks that Stage n+1 is showing with n
 * saved. Switch codes are entered by tapping each switch a set number of times with taps. Other
 * inputs include frames for timed gauges, two-finger twists, flings, tilts, a shake, and raw
 * multi-touch events built with MotionEvent pointer-index flags. The last test checks that eight
 * pointers down at once leave the stage running.
 */
package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Stages31To40Test {
    private static void taps(GameHost host, float x, float y, int n) {
        for (int i = 0; i < n; i++) {
            host.tap(x, y);
        }
    }

    /** Opens the door, passes through it and checks the next screen and the saved progress. */
    private static void passDoor(GameHost host, float x, float y, int n) {
        host.tap(x, y);
        host.tap(x, y);
        host.waitMs(1000);
        assertEquals("Stage" + (n + 1), host.screen());
        assertEquals(n, host.clearstage());
    }

    @Test
    public void stage31ClearsAfterGaugeFillsHintOpensAndSwitchesRead3131() {
        GameHost host = GameHost.openStage(31);
        // 480 frames let the gauge fill before the hint at (560,670) is tapped.
        host.frames(480);
        host.tap(560, 670);
        // Three, one, three and one taps on the four switches make them read 3131.
        taps(host, 120, 316, 3);
        taps(host, 120, 450, 1);
        taps(host, 520, 316, 3);
        taps(host, 520, 450, 1);
        passDoor(host, 320, 400, 31);
    }

    @Test
    public void stage32ClearsAfterTwoFingerTwistTurnsTheRoom() {
        GameHost host = GameHost.openStage(32);
        host.down2(320, 150, 520, 150);
        // The first finger holds (320,150) while the second is moved from (520,150) to (320,350);
        // the same move is sent 40 times to keep twisting the room.
        for (int i = 0; i < 40; i++) {
            host.move2(320, 150, 320, 350);
        }
        host.up2(320, 150, 320, 350);
        passDoor(host, 320, 420, 32);
    }

    @Test
    public void stage33ClearsAfterItem11StartsItFencesSlideAndSwitchesRead24() {
        GameHost host = GameHost.openStage(33);
        host.tap(320, 795);
        host.frames(1);
        host.tap(320, 60);
        // Two drags slide the fences apart: the first from the middle to the left edge, the second
        // from just right of the middle to the right edge.
        host.press(320, 380);
        host.move(0, 380);
        host.release(0, 380);
        host.press(330, 380);
        host.move(640, 380);
        host.release(640, 380);
        taps(host, 128, 390, 2);
        taps(host, 512, 390, 4);
        passDoor(host, 320, 320, 33);
    }

    @Test
    public void stage34ClearsAfterSwitchesRead6776() {
        GameHost host = GameHost.openStage(34);
        taps(host, 84, 466, 6);
        taps(host, 154, 298, 7);
        taps(host, 486, 298, 7);
        taps(host, 556, 466, 6);
        passDoor(host, 320, 420, 34);
    }

    @Test
    public void stage35ClearsAfterPanBurstsBubblesAndSwitchesRead0312() {
        GameHost host = GameHost.openStage(35);
        host.tap(442, 795);
        host.frames(1);
        host.tap(320, 504);
        host.tap(600, 468);
        host.tap(40, 468);
        taps(host, 120, 450, 3);
        taps(host, 520, 308, 1);
        taps(host, 520, 450, 2);
        passDoor(host, 320, 420, 35);
    }

    @Test
    public void stage36ClearsAfterThreeFlingsAndPanelOrder514730268() {
        GameHost host = GameHost.openStage(36);
        for (int dir : new int[] {-1, 1, -1}) {
            // With dir -1 the fling runs from x 470 through 320 to 170, and with 1 from 170 to
            // 470; 43 frames follow each fling.
            host.press(320 - dir * 150, 300);
            host.frames(1);
            host.move(320, 300);
            host.frames(1);
            host.release(320 + dir * 150, 300);
            host.frames(43);
        }
        host.tap(514, 400);
        // Taps panels 5,1,4,7,3,0,2,6,8 on a 3 by 3 grid from (200,240) with 120 spacing, numbered
        // row by row; panel 5 is (440,360).
        float[][] order = {{440, 360}, {320, 240}, {320, 360}, {320, 480}, {200, 360},
                {200, 240}, {440, 240}, {200, 480}, {440, 480}};
        for (float[] at : order) {
            host.tap(at[0], at[1]);
        }
        host.tap(320, 670);
        passDoor(host, 320, 427, 36);
    }

    @Test
    public void stage37ClearsAfterTiltsOpenEachCoverWithItsItemsSelectable() {
        GameHost host = GameHost.openStage(37);
        host.tap(442, 795);
        host.frames(1);
        // The bar slot at x 442 selects item 4, and the slot at x 320 selects item 11.
        assertEquals(4, host.rendererInt("selectitem"));
        host.tap(320, 795);
        host.frames(1);
        assertEquals(11, host.rendererInt("selectitem"));
        // A tilt one way lets the cover at x 170 open, and after 32 frames a tilt the other way
        // does the same for the cover at x 470.
        host.tilt(5, 0, 0, 1);
        host.tap(170, 396);
        host.frames(32);
        host.tilt(-5, 0, 0, 1);
        host.tap(470, 396);
        taps(host, 578, 396, 5);
        passDoor(host, 320, 427, 37);
    }

    @Test
    public void stage38ClearsAfterShakeDropsTheHintAndSwitchesRead4172() {
        GameHost host = GameHost.openStage(38);
        // One shake must drop the hint, setting fall_state to 2.
        host.shake();
        assertEquals(2, host.rendererInt("fall_state"));
        taps(host, 74, 408, 4);
        taps(host, 174, 408, 1);
        taps(host, 466, 408, 7);
        taps(host, 566, 408, 2);
        passDoor(host, 320, 420, 38);
    }

    @Test
    public void stage39ClearsAfterTiltsPullTheGlassAwayAndItems4And2And11AreUsed() {
        GameHost host = GameHost.openStage(39);
        // Tilts by move_lock_state until glass_pos_X reaches -300 or 2000 steps pass: even states
        // below 10 get -9.8 and all others 9.8, so state 4 gives -9.8 while states 5 and 10 give
        // 9.8.
        for (int i = 0; i < 2000 && host.rendererInt("glass_pos_X") > -300; i++) {
            int state = host.rendererInt("move_lock_state");
            host.tilt(state % 2 == 0 && state < 10 ? -9.8f : 9.8f, 0, 0, 1);
        }
        host.tap(442, 795);
        host.frames(1);
        host.tap(320, 520);
        host.tap(198, 795);
        host.frames(1);
        host.tap(200, 410);
        host.tap(320, 795);
        host.frames(1);
        host.tap(440, 410);
        host.frames(1);
        passDoor(host, 320, 420, 39);
    }

    @Test
    public void stage40ClearsAfterRopesCutFencesSlideItem9AndSwitchOrder035214() {
        GameHost host = GameHost.openStage(40);
        // Item 9 from the last bar slot cuts the two ropes at y 410 and 554.
        host.tap(564, 795);
        host.frames(1);
        host.tap(320, 410);
        host.tap(320, 554);
        host.press(320, 380);
        host.move(0, 380);
        host.release(0, 380);
        host.press(330, 380);
        host.move(640, 380);
        host.release(640, 380);
        host.tap(76, 795);
        host.frames(1);
        host.tap(320, 340);
        host.frames(1);
        float[][] order = {{320, 210}, {320, 470}, {214, 290}, {424, 390}, {424, 290}, {215, 390}};
        for (float[] at : order) {
            host.tap(at[0], at[1]);
        }
        passDoor(host, 320, 430, 40);
    }

    @Test
    public void stage40TakesEightFingersAtOnce() {
        GameHost host = GameHost.openStage(40);
        int[] ids = {0, 1, 2, 3, 4, 5, 6, 7};
        // Eight fingers spaced 70 pixels apart along y 900, from x 40 to 530.
        float[] xy = new float[16];
        for (int i = 0; i < 8; i++) {
            xy[2 * i] = 40 + 70 * i;
            xy[2 * i + 1] = 900;
        }
        host.press(xy[0], xy[1]);
        for (int n = 2; n <= 8; n++) {
            // Each new finger goes down as pointer index n-1, and the event carries the first n
            // ids and positions, so the count grows from two to eight.
            host.touch(MotionEvent.ACTION_POINTER_DOWN | (n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                    Arrays.copyOf(ids, n), Arrays.copyOf(xy, 2 * n));
        }
        // A move with all eight pointers must leave Stage40 showing.
        host.touch(MotionEvent.ACTION_MOVE, ids, xy);
        assertEquals("Stage40", host.screen());
    }
}

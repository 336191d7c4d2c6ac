/*
 * Solves stages 21 to 30 through GameHost and ends each with passThrough, which waits a second and
 * checks the next screen and the saved clear count. The door taps are made inside each test, since
 * some stages open their door at other points or between other steps. Some tests check renderer
 * fields midway, and two touch the static sound field Assets.gaa.
 */
package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Stages21To30Test {
    /**
     * Callers must already have opened and passed the door; this only waits out the clear and
     * checks the result.
     */
    private static void passThrough(GameHost host, String next, int stage) {
        host.waitMs(1000);
        assertEquals(next, host.screen());
        assertEquals(stage, host.clearstage());
    }

    private static void taps(GameHost host, float x, float y, int n) {
        for (int i = 0; i < n; i++) {
            host.tap(x, y);
        }
    }

    @Test
    public void stage21SlidesItsDoorWithTwoFingersAndClearsAfterTenBallHits() {
        // Assets.gaa is a static field, so it is set to null before this stage opens instead of
        // carrying a value from an earlier test.
        Assets.gaa = null;
        GameHost host = GameHost.openStage(21);
        // Two fingers either side of x 320 move 30 pixels right together, which must slide the
        // door past 320.
        host.down2(300, 427, 340, 427);
        host.move2(330, 427, 370, 427);
        host.up2(330, 427, 370, 427);
        assertTrue(host.rendererInt("doorposition") > 320);
        // Ten ball hits at y 620, then two door taps at y 400 where this stage's door sits.
        taps(host, 320, 620, 10);
        taps(host, 320, 400, 2);
        passThrough(host, "Stage22", 21);
    }

    @Test
    public void stage22ClearsAfterSwitchSequence() {
        GameHost host = GameHost.openStage(22);
        host.tap(126, 310);
        host.tap(126, 440);
        host.tap(514, 440);
        host.tap(514, 310);
        host.tap(126, 310);
        host.tap(514, 440);
        taps(host, 320, 425, 2);
        passThrough(host, "Stage23", 22);
    }

    @Test
    public void stage23ClearsAfterTiltingTheWallAway() {
        GameHost host = GameHost.openStage(23);
        boolean locked = false;
        for (int i = 0; i < 260; i++) {
            // Tilts one step at a time so lock_state can be sampled after each step; it must reach
            // 1 at some point while the wall passes the middle.
            host.tilt(0, -9.8f, 0, 1);
            locked |= host.rendererInt("lock_state") == 1;
        }
        assertTrue("the wall passes the lock in the middle", locked);
        taps(host, 320, 425, 2);
        passThrough(host, "Stage24", 23);
    }

    @Test
    public void stage24ClearsAfterDialCombination() {
        GameHost host = GameHost.openStage(24);
        taps(host, 74, 408, 7);
        taps(host, 174, 408, 1);
        taps(host, 566, 408, 4);
        taps(host, 320, 425, 2);
        passThrough(host, "Stage25", 24);
    }

    @Test
    public void stage25ClearsAfterRaisingTheShutterWithItsSoundAndWatering() {
        GameHost host = GameHost.openStage(25);
        host.press(620, 620);
        host.move(620, 0);
        // Dragging the shutter upward must start the sound held in Assets.gaa.
        assertTrue(Assets.gaa.isPlaying());
        host.release(620, 0);
        host.tap(510, 540);
        host.tap(530, 550);
        host.frames(1);
        host.tap(76, 795);
        host.frames(1);
        host.tap(320, 256);
        taps(host, 320, 425, 2);
        passThrough(host, "Stage26", 25);
    }

    @Test
    public void stage26ClearsAfterSwitchesAndRollingTheMoonAside() {
        GameHost host = GameHost.openStage(26);
        taps(host, 74, 428, 2);
        taps(host, 462, 428, 1);
        taps(host, 566, 428, 3);
        host.tap(320, 425);
        // The first door tap comes before the tilt that rolls the moon aside, and the second comes
        // after it.
        host.tilt(9.8f, 0, 0, 150);
        host.tap(320, 425);
        passThrough(host, "Stage27", 26);
    }

    @Test
    public void stage27ClearsWithItem8FetchedFromAnotherFloor() {
        GameHost host = GameHost.openStage(27);
        float[][] route = {{115, 285}, {115, 285}, {320, 378}, {320, 645}, {320, 645}, {525, 285}, {115, 285}, {525, 285}};
        for (float[] at : route) {
            host.tap(at[0], at[1]);
            // Thirty-seven frames follow each tap along the route before the next tap is made.
            host.frames(37);
        }
        host.tap(76, 795);
        host.frames(1);
        taps(host, 320, 425, 2);
        passThrough(host, "Stage28", 27);
    }

    @Test
    public void stage28ClearsAfterSwitchCombination() {
        GameHost host = GameHost.openStage(28);
        taps(host, 178, 408, 4);
        taps(host, 462, 408, 6);
        taps(host, 566, 408, 1);
        taps(host, 320, 425, 2);
        passThrough(host, "Stage29", 28);
    }

    @Test
    public void stage29ClearsAfterDiggingTheSandForItem10() {
        GameHost host = GameHost.openStage(29);
        host.tap(620, 485);
        host.tap(320, 670);
        host.tap(198, 795);
        host.frames(1);
        // Four digging taps at (180,660), each given a frame, use the item picked from the second
        // bar slot.
        for (int i = 0; i < 4; i++) {
            host.tap(180, 660);
            host.frames(1);
        }
        host.tap(320, 795);
        host.frames(1);
        host.tap(320, 425);
        host.tap(320, 425);
        host.frames(1);
        host.tap(320, 425);
        passThrough(host, "Stage30", 29);
    }

    @Test
    public void stage30ClearsAfterSwitchesAndCeilingSwitch() {
        GameHost host = GameHost.openStage(30);
        taps(host, 120, 316, 4);
        taps(host, 120, 450, 2);
        taps(host, 520, 316, 1);
        taps(host, 520, 450, 5);
        host.tap(320, 795);
        host.frames(1);
        // With the middle bar item selected, a tap near the top at (160,50) works the ceiling
        // switch.
        host.tap(160, 50);
        taps(host, 320, 425, 2);
        passThrough(host, "Stage31", 30);
    }
}

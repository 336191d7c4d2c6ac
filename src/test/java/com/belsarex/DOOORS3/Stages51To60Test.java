/*
 * Robolectric tests for stages 51 to 60 in the same style, driving GameHost with taps, drags,
 * two-finger pinches and tilts. Here passDoor takes the door position and the expected next
 * screen, because the door sits between y 300 and 428 depending on the stage and stage 60 leads to
 * "Goal1" instead of a stage screen. clearStage60 is static and returns its host, so other tests
 * in the package can start from the ending. The last test reads a renderer value directly instead
 * of clearing a stage.
 */
package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Stages51To60Test {
    private static void taps(GameHost host, float x, float y, int times) {
        for (int i = 0; i < times; i++) {
            host.tap(x, y);
        }
    }

    /**
     * Taps the door twice at (x, y), waits 1000 ms, then requires the screen named next and a
     * saved clear count equal to stage.
     */
    private static void passDoor(GameHost host, float x, float y, String next, int stage) {
        host.tap(x, y);
        host.tap(x, y);
        host.waitMs(1000);
        assertEquals(next, host.screen());
        assertEquals(stage, host.clearstage());
    }

    @Test
    public void stage51ClearsAfterDialsAndTiltingTheFigureUp() {
        GameHost host = GameHost.openStage(51);
        taps(host, 80, 304, 1);
        taps(host, 560, 304, 7);
        taps(host, 80, 536, 6);
        taps(host, 560, 536, 2);
        // The tilt falls between the two door taps, so this test does inline what passDoor does;
        // -9.8 on y alone is fed for a count of 90.
        host.tap(320, 420);
        host.tilt(0, -9.8f, 0, 90);
        host.tap(320, 420);
        host.waitMs(1000);
        assertEquals("Stage52", host.screen());
        assertEquals(51, host.clearstage());
    }

    @Test
    public void stage52ClearsWithFilmItemAndDials84() {
        GameHost host = GameHost.openStage(52);
        host.tap(530, 610);
        host.tap(320, 360);
        host.tap(240, 340);
        host.tap(320, 670);
        host.frames(1);
        taps(host, 130, 392, 8);
        taps(host, 510, 392, 4);
        passDoor(host, 320, 420, "Stage53", 52);
    }

    @Test
    public void stage53ClearsAfterPinchingTheBallAwayAndSpreadingTheDoor() {
        GameHost host = GameHost.openStage(53);
        // Four pinches centred on x 320: the span starts at 500 and shrinks by 6% per move while
        // above 215, giving 14 moves (500, 470, 441.8 ... about 223.7) before the fingers lift at
        // 213 and 427, 214 apart.
        for (int g = 0; g < 4; g++) {
            host.down2(20, 400, 620, 400);
            for (float span = 500; span > 215; span *= 0.94f) {
                host.move2(320 - span / 2, 400, 320 + span / 2, 400);
            }
            host.up2(213, 400, 427, 400);
            host.frames(1);
        }
        // Two spreads follow: from 240 the span grows by 6% per move while below 600, giving 16
        // moves that end near 575.2, and the fingers lift 600 apart at 20 and 620.
        for (int g = 0; g < 2; g++) {
            host.down2(213, 400, 427, 400);
            for (float span = 240; span < 600; span *= 1.06f) {
                host.move2(320 - span / 2, 400, 320 + span / 2, 400);
            }
            host.up2(20, 400, 620, 400);
            host.frames(1);
        }
        passDoor(host, 320, 428, "Stage54", 53);
    }

    @Test
    public void stage54ClearsAfterSlidingBoxesAndSettingSwitches3And6() {
        GameHost host = GameHost.openStage(54);
        // Two horizontal drags, one from x 300 to 30 and one from x 340 to 610, come before the
        // switch taps.
        host.press(300, 380);
        host.move(30, 380);
        host.release(30, 380);
        host.press(340, 380);
        host.move(610, 380);
        host.release(610, 380);
        host.tap(508, 396);
        host.tap(380, 300);
        host.tap(260, 540);
        host.tap(320, 670);
        passDoor(host, 320, 427, "Stage55", 54);
    }

    @Test
    public void stage55ClearsWhenRightCountersRead8365() {
        GameHost host = GameHost.openStage(55);
        taps(host, 470, 340, 7);
        taps(host, 570, 340, 2);
        taps(host, 470, 460, 5);
        taps(host, 570, 460, 4);
        passDoor(host, 320, 427, "Stage56", 55);
    }

    @Test
    public void stage56ClearsAfterTiltingPaulUpAndTheFenceDown() {
        GameHost host = GameHost.openStage(56);
        // The tilts run in this order: -9.8 on y for a count of 600, then +9.8 on y for 140,
        // matching the name's up then down.
        host.tilt(0, -9.8f, 0, 600);
        host.tilt(0, 9.8f, 0, 140);
        passDoor(host, 320, 300, "Stage57", 56);
    }

    @Test
    public void stage57ClearsWithTheBaitFromTheDrainedTank() {
        GameHost host = GameHost.openStage(57);
        host.tap(124, 380);
        host.tap(490, 360);
        host.tap(150, 360);
        host.tap(320, 530);
        host.tap(320, 190);
        // The waits of 40 and 60 frames split this stage's inputs, so the host advances before the
        // taps that follow.
        host.frames(40);
        host.tap(320, 360);
        host.tap(320, 670);
        host.frames(60);
        host.tap(320, 630);
        host.tap(320, 394);
        host.tap(320, 270);
        host.tap(320, 160);
        host.tap(320, 670);
        host.frames(1);
        host.tap(320, 795);
        host.frames(1);
        passDoor(host, 320, 420, "Stage58", 57);
    }

    @Test
    public void stage58ClearsAfterThreeDialPages() {
        GameHost host = GameHost.openStage(58);
        taps(host, 250, 360, 2);
        taps(host, 390, 360, 4);
        // The two 110-frame waits split the input into the three dial pages the test name refers
        // to.
        host.frames(110);
        taps(host, 110, 360, 8);
        taps(host, 250, 360, 7);
        taps(host, 390, 360, 6);
        host.frames(110);
        taps(host, 126, 394, 8);
        taps(host, 516, 394, 2);
        passDoor(host, 320, 420, "Stage59", 58);
    }

    @Test
    public void stage59ClearsWithTapedWiresAndSwitchPattern011110() {
        GameHost host = GameHost.openStage(59);
        host.tap(120, 400);
        host.tap(490, 360);
        host.tap(564, 795);
        host.frames(1);
        host.tap(320, 360);
        host.frames(1);
        host.tap(76, 795);
        host.frames(1);
        host.tap(320, 300);
        host.tap(320, 410);
        host.tap(320, 670);
        host.tap(170, 650);
        // The switch at x 370 gets two taps and x 270 none, while the switches at 170, 470 and 570
        // get one each.
        taps(host, 370, 650, 2);
        host.tap(470, 650);
        host.tap(570, 650);
        passDoor(host, 320, 420, "Stage60", 59);
    }

    @Test
    public void stage60ClearsIntoTheEndingWithTheBoxKey() {
        // The host that clearStage60 returns is not needed here.
        clearStage60();
    }

    /** Plays stage 60 from the stage select through its door into the ending. */
    static GameHost clearStage60() {
        GameHost host = GameHost.openStage(60);
        host.tap(76, 795);
        host.frames(1);
        host.tap(50, 416);
        host.tap(590, 416);
        host.tap(320, 680);
        host.tap(160, 560);
        host.tap(198, 795);
        host.frames(1);
        host.tap(320, 340);
        host.tap(320, 670);
        host.tap(500, 560);
        host.tap(320, 340);
        host.tap(320, 670);
        host.frames(45);
        host.tap(60, 330);
        host.tap(442, 795);
        host.frames(1);
        host.tap(320, 360);
        host.tap(320, 670);
        host.frames(1);
        host.tap(320, 795);
        host.frames(1);
        passDoor(host, 320, 420, "Goal1", 60);
        return host;
    }

    @Test
    public void stage54BoxFollowsAFingerThatSlidesOffIt() {
        GameHost host = GameHost.openStage(54);
        host.press(300, 380);
        // The finger is pressed on the box, then moved three times to (250, 800), far below it,
        // without a release; box_pos_left must still read 110.
        for (int i = 0; i < 3; i++) {
            host.move(250, 800);
        }
        assertEquals(110, host.rendererInt("box_pos_left"));
    }
}

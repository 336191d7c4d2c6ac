/*
 * Plays stages one to ten through their solutions, and most of them end in passDoor. passDoor taps
 * the door twice to open it and pass through, waits a second, then checks that the next stage is
 * showing and that the saved clear count equals the stage number. Stage five uses its own door tap
 * point instead. The last test shows that clearing an earlier stage never lowers the saved count.
 */
package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;

import com.belsarex.framework.XMLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Stages01To10Test {
    /**
     * The first door tap opens the door and the second passes through; the one-second wait lets
     * the stage change before the checks.
     */
    private static void passDoor(GameHost host, int stage, String next) {
        host.tap(320, 425);
        host.tap(320, 425);
        host.waitMs(1000);
        assertEquals(next, host.screen());
        assertEquals(stage, host.clearstage());
    }

    @Test
    public void stage01ClearsWithTheKeyLoweredOnTheRope() {
        GameHost host = GameHost.openStage(1);
        host.press(126, 470);
        host.frames(240);
        host.release(126, 470);
        host.tap(508, 420);
        host.frames(1);
        host.tap(76, 795);
        host.frames(1);
        passDoor(host, 1, "Stage02");
    }

    @Test
    public void stage02ClearsAfterTheDoorIsKnockedDown() {
        GameHost host = GameHost.openStage(2);
        // Seven taps knock the door down before the two taps of passDoor can open it.
        for (int i = 0; i < 7; i++) {
            host.tap(320, 425);
        }
        passDoor(host, 2, "Stage03");
    }

    @Test
    public void stage03ClearsAfterTheSliderIsDraggedRight() {
        GameHost host = GameHost.openStage(3);
        host.press(320, 410);
        host.move(580, 410);
        host.release(580, 410);
        passDoor(host, 3, "Stage04");
    }

    @Test
    public void stage04ClearsWithTheLeversAt120And60() {
        GameHost host = GameHost.openStage(4);
        // Four taps set the left lever and two set the right, giving the 120 and 60 the stage
        // needs.
        for (int i = 0; i < 4; i++) {
            host.tap(126, 382);
        }
        host.tap(514, 382);
        host.tap(514, 382);
        passDoor(host, 4, "Stage05");
    }

    @Test
    public void stage05ClearsOnceTiltingRaisesTheBoard() {
        GameHost host = GameHost.openStage(5);
        // Tilting with gravity along negative y raises the board; this stage's door is tapped at y
        // 350, so passDoor is not used.
        host.tilt(0, -9.8f, 0, 80);
        host.tap(320, 350);
        host.tap(320, 350);
        host.waitMs(1000);
        assertEquals("Stage06", host.screen());
        assertEquals(5, host.clearstage());
    }

    @Test
    public void stage06ClearsAfterTheFireIsLit() {
        GameHost host = GameHost.openStage(6);
        host.tap(50, 670);
        host.frames(1);
        host.tap(198, 795);
        host.frames(1);
        host.tap(70, 560);
        host.frames(1);
        host.tap(320, 795);
        host.frames(1);
        host.tap(320, 520);
        host.frames(1);
        passDoor(host, 6, "Stage07");
    }

    @Test
    public void stage07ClearsAfterSwitchCombination() {
        GameHost host = GameHost.openStage(7);
        host.tap(126, 400);
        for (int i = 0; i < 5; i++) {
            host.tap(514, 400);
        }
        passDoor(host, 7, "Stage08");
    }

    @Test
    public void stage08ClearsWhileAllFiveSlimesAreAirborne() {
        GameHost host = GameHost.openStage(8);
        // Taps each of the five slimes once, then draws one frame while all are still in the air
        // so the door can be opened.
        for (float x : new float[] {92, 208, 320, 432, 544}) {
            host.tap(x, 640);
        }
        host.frames(1);
        passDoor(host, 8, "Stage09");
    }

    @Test
    public void stage09ClearsAfterEightSwitchPresses() {
        GameHost host = GameHost.openStage(9);
        for (int i = 0; i < 8; i++) {
            host.tap(320, 640);
            host.frames(11);
        }
        passDoor(host, 9, "Stage10");
    }

    @Test
    public void stage10ClearsAfterThePanelOrderWithItem4Held() {
        GameHost host = GameHost.openStage(10);
        host.tap(126, 400);
        host.tap(320, 180);
        host.tap(320, 670);
        host.frames(1);
        host.tap(514, 400);
        // Panels are numbered row by row on a 3 by 3 grid with 120-pixel spacing from (200,240);
        // for example index 6 taps (200,480) and index 4 taps (320,360).
        int[] order = {6, 3, 0, 1, 2, 5, 8, 7, 4};
        for (int i : order) {
            host.tap(200 + i % 3 * 120, 240 + i / 3 * 120);
        }
        host.tap(320, 670);
        passDoor(host, 10, "Stage11");
    }

    @Test
    public void progressIsOnlyEverRaised() {
        GameHost host = GameHost.openStage(2);
        // Raises saved progress to 9 while stage two is open.
        XMLManager.write_xml("conf", "clearstage", 9, host.activity);
        // A stage reads the saved progress as it opens, so the stage is reopened from the select.
        host.back();
        host.tap(320, 730);
        host.frames(1);
        // Taps stage two's button on the select page so the stage opens again and reads the new
        // progress.
        host.tap(202, 260);
        host.frames(1);
        for (int i = 0; i < 7; i++) {
            host.tap(320, 425);
        }
        // Clearing stage two with 9 saved keeps 9 rather than lowering it to 2.
        passDoor(host, 9, "Stage03");
    }
}

/*
 * Solves stages 13 to 15 and checks one timing case on stage 13. Renderer fields such as
 * stage_state, signal_cnt and tree_state are read by name to confirm states along the way.
 * passDoor also requires opendoor to be 1 after the first door tap, and it builds the expected
 * next screen name from n.
 */
package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Stages13To15Test {
    /**
     * Taps one point n times; with n of zero it taps nothing.
     */
    private static void taps(GameHost host, float x, float y, int n) {
        for (int i = 0; i < n; i++) {
            host.tap(x, y);
        }
    }

    /** Opens the door, passes through it and checks the next stage opened with progress n saved. */
    private static void passDoor(GameHost host, int n) {
        host.tap(320, 425);
        assertEquals(1, host.rendererInt("opendoor"));
        host.tap(320, 425);
        host.waitMs(1000);
        assertEquals("Stage" + (n + 1), host.screen());
        assertEquals(n, host.clearstage());
    }

    @Test
    public void stage13ClearsAfterSwitchesShowTheBoardsAnswer() {
        GameHost host = GameHost.openStage(13);
        host.tap(80, 540);
        host.tap(80, 600);
        // Two taps on the left switches show the board, making stage_state 1; the tap at (320,670)
        // sets it back to 0.
        assertEquals(1, host.rendererInt("stage_state"));
        host.tap(320, 670);
        assertEquals(0, host.rendererInt("stage_state"));
        taps(host, 124, 292, 4);
        taps(host, 124, 446, 1);
        taps(host, 514, 292, 5);
        taps(host, 514, 446, 2);
        passDoor(host, 13);
    }

    @Test
    public void stage14ClearsOnceAllThreeSlimesHaveFlown() {
        GameHost host = GameHost.openStage(14);
        host.tap(320, 540);
        host.tap(320, 448);
        host.tap(320, 540);
        host.tap(436, 596);
        passDoor(host, 14);
    }

    @Test
    public void stage15ClearsOnTheSeventhLampAndATurnTheFlameAlreadyLeansResetsTheLamps() {
        GameHost host = GameHost.openStage(15);
        host.tap(514, 400);
        // Two taps on the right lamp while the flame already leans that way reset signal_cnt to 0.
        host.tap(514, 400);
        assertEquals(0, host.rendererInt("signal_cnt"));
        for (int i = 0; i < 7; i++) {
            // Seven taps alternating left and right raise signal_cnt to 7, which lets the door
            // open.
            host.tap(i % 2 == 0 ? 126 : 514, 400);
        }
        assertEquals(7, host.rendererInt("signal_cnt"));
        passDoor(host, 15);
    }

    @Test
    public void stage13TreeComesBackAt120FramesASecond() {
        GameHost host = GameHost.openStage(13);
        host.tap(80, 540);
        for (int i = 0; i < 240; i++) {
            // Each step advances 8 ms and draws one frame, so 240 frames pass in 1.92 s; even at
            // that rate the tree must be back in state 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8));
            host.renderer.onDrawFrame(host.gl);
        }
        assertEquals(0, host.rendererInt("tree_state"));
    }
}

/*
 * Drives the app from launch through GameHost and Robolectric shadows. It checks that the splash
 * hands over to the menu with its renderer loaded and an AdView in the ad slot. It also checks
 * that no menu starts while the splash is stopped. The second test works on the splash controller
 * and the main looper directly rather than through GameHost.
 */
package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.belsarex.Renderer.MyRenderer;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashHandsOverToTheMenuWithItsRendererDrawnAndAdSlotFilled() {
        GameHost host = GameHost.launch();
        assertEquals("MainActivity", host.screen());
        assertTrue(host.renderer instanceof MyRenderer);
        assertEquals(1, host.rendererInt("loaded"));
        LinearLayout slot = host.activity.findViewById(R.id.ad_layout);
        assertTrue(slot.getChildAt(0) instanceof AdView);
    }

    @Test
    public void leavingTheSplashEarlyOpensNoMenuUntilTheSplashIsShownAgain() {
        // Gives every media source an empty MediaInfo so the shadow media player can load whatever
        // the splash plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<start> splash = Robolectric.buildActivity(start.class).setup();
        splash.pause().stop();
        // Advances the main looper by 1500 ms while the splash is stopped; the null check below
        // requires that nothing was started in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(app.getNextStartedActivity());
        splash.restart().start().resume();
        // Once the splash is resumed, the same 1500 ms wait is enough for the menu activity to be
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}

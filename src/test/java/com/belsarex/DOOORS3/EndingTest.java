/*
 * Reaches the ending by clearing stage 60 and checks its music, the burst a tap starts, the
 * intents it sends out of the app and the way back to the menu. Sparks are counted by reading the
 * renderer's mParticleSystem pool by reflection and counting its active slots.
 */
package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belsarex.framework.Particle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class EndingTest {
    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * would throw NoSuchFieldException.
     */
    private static Object read(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static int sparks(GameHost host) throws ReflectiveOperationException {
        int active = 0;
        for (Particle p : (Particle[]) read(read(host.renderer, "mParticleSystem"), "mParticles")) {
            active += p.mIsActive ? 1 : 0;
        }
        return active;
    }

    @Test
    public void endingPlaysMusicFiresOnTapOpensStoreAndTweetAndBacksToMenu() throws Exception {
        GameHost host = Stages51To60Test.clearStage60();
        assertTrue(Assets.endsound.isPlaying());

        // The baseline is taken after one frame, and the played sounds are cleared, so that only
        // the tap's effect is measured.
        host.frames(1);
        int before = sparks(host);
        shadowOf(Assets.sp).clearPlayed();
        host.tap(320, 300);
        assertEquals(before + 60, sparks(host));
        assertTrue(shadowOf(Assets.sp).wasResourcePlayed(R.raw.hanabi));

        // Five taps along y 790, at x 140, 230, 320, 410 and 500, one for each of the five market
        // intents checked below.
        for (int x = 140; x <= 500; x += 90) {
            host.tap(x, 790);
        }
        host.tap(590, 50);
        // Five market intents plus one send intent from the tap at (590, 50), all kept in outside
        // in start order.
        assertEquals(6, host.outside.size());
        for (Intent market : host.outside.subList(0, 5)) {
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market", market.getData().getScheme());
        }
        Intent tweet = host.outside.get(5);
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals(host.activity.getString(R.string.tweet), tweet.getStringExtra(Intent.EXTRA_TEXT));

        host.back();
        assertEquals("MainActivity", host.screen());
    }
}

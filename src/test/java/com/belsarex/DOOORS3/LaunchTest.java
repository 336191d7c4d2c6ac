package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.belsarex.Renderer.MyRenderer;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}

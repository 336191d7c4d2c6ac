/*
 * Exercises the menu, the stage select, the info screen and stage flow through GameHost taps,
 * presses, back presses and frames. Results are read three ways: the current screen name from
 * host.screen(), renderer fields read by name, and the intents gathered in host.outside for pages
 * opened outside the app. Many steps put frames(1) between an input and the next one, because the
 * back test shows a stage ignores back until it has drawn a frame.
 */
package com.belsarex.DOOORS3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belsarex.framework.XMLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void menuRowsOpenStageOneStageSelectAndInfoScreenWithTheRowHighlighted() {
        GameHost host = GameHost.launch();
        // The three menu rows answer at y 640, 730 and 820; the first opens stage one.
        host.tap(320, 640);
        assertEquals("Stage01", host.screen());
        host.frames(1);
        host.back();
        assertEquals("MainActivity", host.screen());
        host.frames(1);
        // Keeps the menu's renderer from before the tap, so its highlighted row can still be read
        // once the select screen has replaced it.
        Object menu = host.renderer;
        host.tap(320, 730);
        assertEquals("loadgame", host.screen());
        // startmenuselect holds the row that was tapped, 2 for the second row.
        assertEquals(2, GameHost.intField(menu, "startmenuselect"));
        host.frames(1);
        host.back();
        host.frames(1);
        host.tap(320, 820);
        assertEquals("Moreinfo", host.screen());
    }

    @Test
    public void aLinkTappedInTheNewsStripOpensOutsideTheApp() {
        GameHost host = GameHost.launch();
        WebView news = find(host.activity.getWindow().getDecorView());
        assertNotNull(news);
        // Calls the news WebView's client directly as if a link were tapped; the menu must stay
        // shown while the URL leaves as an ACTION_VIEW intent.
        shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, "http://news.example/item");
        host.frames(1);
        assertEquals("MainActivity", host.screen());
        Intent link = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://news.example/item", link.getDataString());
    }

    @Test
    public void stageSelectTurnsPagesOnReleaseOverTheSameButtonAndOpensOnlyUnlockedStages() {
        GameHost host = GameHost.launch();
        // With 25 saved, the second page's first button opens Stage26, while the button at x 204
        // stays locked and leaves the select screen showing.
        XMLManager.write_xml("conf", "clearstage", 25, host.activity);
        host.tap(320, 730);
        host.frames(1);
        // Pressing the page button and releasing it far away must leave loadstage at 1; only a
        // press and release over the same button turns to page 2.
        host.press(470, 780);
        host.move(470, 500);
        host.release(470, 500);
        host.frames(1);
        assertEquals(1, host.rendererInt("loadstage"));
        host.tap(470, 780);
        host.frames(1);
        assertEquals(2, host.rendererInt("loadstage"));
        host.tap(204, 385);
        assertEquals("loadgame", host.screen());
        host.tap(80, 385);
        assertEquals("Stage26", host.screen());
    }

    @Test
    public void infoScreenRowsActOnReleaseInTheRowPressed() {
        GameHost host = GameHost.launch();
        host.tap(320, 820);
        host.frames(1);
        // A press in one row that is released over the next row opens nothing, so outside stays
        // empty.
        host.press(320, 530);
        host.release(320, 620);
        assertEquals(0, host.outside.size());
        host.tap(320, 530);
        host.tap(320, 620);
        host.tap(320, 710);
        // Each of the three rows at y 530, 620 and 710 opens one outside page; the row at y 800
        // returns to the menu.
        assertEquals(3, host.outside.size());
        for (Intent page : host.outside) {
            assertEquals(Intent.ACTION_VIEW, page.getAction());
        }
        host.tap(320, 800);
        assertEquals("MainActivity", host.screen());
    }

    @Test
    public void backDoesNothingBeforeAStageFirstFrameThenReturnsToTheMenu() {
        GameHost host = GameHost.launch();
        host.tap(320, 640);
        // Back comes before the stage has drawn any frame, so it is ignored.
        host.back();
        assertEquals("Stage01", host.screen());
        host.frames(1);
        host.back();
        assertEquals("MainActivity", host.screen());
    }

    @Test
    public void backDuringTheSecondAfterAClearStaysOnTheMenu() {
        GameHost host = GameHost.openStage(2);
        // Nine door taps on stage two knock the door down, open it and pass through, which starts
        // the one-second clear wait.
        for (int i = 0; i < 9; i++) {
            host.tap(320, 425);
        }
        // Back during the wait goes to the menu, and once the second has passed the menu is still
        // showing while progress 2 has been saved.
        host.back();
        host.waitMs(1000);
        assertEquals("MainActivity", host.screen());
        assertEquals(2, host.clearstage());
    }

    @Test
    public void aClearPendingWhenTheStagePausesMovesOnOnlyAfterItResumes() {
        GameHost host = GameHost.openStage(2);
        for (int i = 0; i < 9; i++) {
            host.tap(320, 425);
        }
        Stage02 stage = (Stage02) host.activity;
        // onPause and onResume are called on the activity directly; the pending clear holds while
        // the stage is paused and fires one second after it resumes.
        stage.onPause();
        host.waitMs(1000);
        assertEquals("Stage02", host.screen());
        stage.onResume();
        host.waitMs(1000);
        assertEquals("Stage03", host.screen());
    }

    @Test
    public void anItemTakenGoesToTheBarSelectsAndDeselectsOnItsSlotAndIsMarkedUsedOnceUsed() {
        GameHost host = GameHost.openStage(1);
        // Holding at (126,470) for 240 frames lowers the key on the rope; the tap at (508,420)
        // puts it into the first bar slot, so item1 becomes 1.
        host.press(126, 470);
        host.frames(240);
        host.release(126, 470);
        host.tap(508, 420);
        host.frames(1);
        assertEquals(1, host.rendererInt("item1"));
        // The first bar slot at (76,795) toggles selection: selectitem goes to 1, then back to 0
        // on a second tap.
        host.tap(76, 795);
        host.frames(1);
        assertEquals(1, host.rendererInt("selectitem"));
        host.tap(76, 795);
        host.frames(1);
        assertEquals(0, host.rendererInt("selectitem"));
        // A door tap with nothing selected leaves the door shut.
        host.tap(320, 425);
        assertEquals(0, host.rendererInt("opendoor"));
        host.tap(76, 795);
        host.frames(1);
        host.tap(320, 425);
        host.frames(1);
        // With the item selected the door opens, item1 moves to 2 to mark it used, and the
        // selection clears.
        assertEquals(1, host.rendererInt("opendoor"));
        assertEquals(2, host.rendererInt("item1"));
        assertEquals(0, host.rendererInt("selectitem"));
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

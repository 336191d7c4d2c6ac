/*
 * Runs the level-select screen as three pages of 20 stage buttons, drawn by a loadgameR renderer
 * on a GLSurfaceView. Touch input is mapped into a fixed 640x960 layout, then hit-tested against a
 * 5x4 stage grid and a prev/next button row at the bottom. The page number and button highlights
 * live in the renderer's fields, loadstage, tap_next and tap_prev, which this class writes. A
 * press on a button arms it, moving keeps the highlight only while still inside, and releasing
 * inside changes the page. A tap on an unlocked stage goes straight to goStage, which opens that
 * stage and finishes this screen.
 */
package com.belsarex.DOOORS3;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import com.belsarex.Renderer.loadgameR;

public class loadgame extends StageBase {


    /**
     * Set to 1 only when the current gesture began inside the next button, so a release there
     * counts as a press only if the finger also went down on it; cleared on every ACTION_UP.
     */
    private int tap_hold_next=0;
    /**
     * Same arming flag for the prev button, set on ACTION_DOWN inside it and cleared on every
     * ACTION_UP.
     */
    private int tap_hold_prev=0;

    GLSurfaceView mGLSurfaceView;

    /**
     * Holds the shared screen state written by the touch handler: loadstage picks the page (1 to 3
     * are handled here), and tap_next and tap_prev are the 0/1 highlight flags for the bottom
     * buttons.
     */
    private loadgameR mRenderer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Create an OpenGL view.
        mRenderer = new loadgameR(this);
        // The renderer is built first because it is passed to setRenderer here, and onTouchEvent
        // reads its loadstage from the first touch on.
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);

        // setRenderer() is called with a custom Renderer class.
        glSurfaceView.setRenderer(mRenderer);
        mGLSurfaceView = glSurfaceView;

        setContentView(glSurfaceView);

        Addisplay();

    }

    @Override
    public void onPause() {
        super.onPause();
        // GLSurfaceView must be told about activity pause and resume so its rendering thread stops
        // and restarts with the activity.
        mGLSurfaceView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MotionEvent reports input details from the touch screen
        // and other input controls.

        float ev_x=(event.getX()-Global.mOffsetX)/Global.mWidth*640;
        // Maps screen pixels into the 640x960 layout that every hit box below uses; for example,
        // with offsets 0 and a width of 1280, a touch at x=640 becomes ev_x=320, the left edge of
        // the next button.
        float ev_y=(event.getY()-Global.mOffsetY)/Global.mHeight*960;

        // Stays 0 unless the touch lands inside a grid cell; 0 is then treated as no stage and
        // skipped.
        int tapstage=0;

        switch (event.getAction()) {

            // While dragging, a button stays highlighted only if it was armed on ACTION_DOWN and
            // the finger is still inside it, so sliding off removes the highlight without firing.
            case MotionEvent.ACTION_MOVE:

                // Page 1 has no prev button, so only the next highlight is tracked here.
                if(mRenderer.loadstage==1){

                    //ステージセレクト

                    if(ev_x>320 && ev_x<620 && ev_y>740 && ev_y<820 && tap_hold_next==1){
                        mRenderer.tap_next=1;
                    }else{
                        mRenderer.tap_next=0;
                    }

                }else if(mRenderer.loadstage==2){

                    //ステージセレクト

                Rendernextstage:
                    if(ev_x>320 && ev_x<620 && ev_y>740 && ev_y<820 && tap_hold_next==1){
                        mRenderer.tap_next=1;
                    }else{
                        mRenderer.tap_next=0;
                    }

                    //前にモドル

                RenderprevStage:
                    if(ev_x>20 && ev_x<320 && ev_y>740 && ev_y<820 && tap_hold_prev==1){
                        mRenderer.tap_prev=1;
                    }else{
                        mRenderer.tap_prev=0;
                    }

                }else if(mRenderer.loadstage==3){

                    //前にモドル
                RenderprevStage:
                    if(ev_x>20 && ev_x<320 && ev_y>740 && ev_y<820 && tap_hold_prev==1){
                        mRenderer.tap_prev=1;
                    }else{
                        mRenderer.tap_prev=0;
                    }


                }else if(mRenderer.loadstage==4){

                    //続きから

                }


                break;
            // A press either picks a stage from the grid of the current page or arms a bottom
            // button; the page change itself waits for ACTION_UP.
            case MotionEvent.ACTION_DOWN:

                if(mRenderer.loadstage==1){

                // Grid of 5 columns by 4 rows; row bands start at y 200, 320, 460 and 580, and
                // columns start at x 20, 148, 270, 392 and 514. A touch at (400, 500) falls in the
                // third row and fourth column, giving stage 14. Touches in the gaps between cells,
                // such as x 141 to 147 or y 440 to 459, match no cell.
                forstage1:
                    if(ev_y>=200 && ev_y<320){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=1;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=2;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=3;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=4;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=5;
                        }
                    }
                    if(ev_y>=320 && ev_y<440){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=6;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=7;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=8;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=9;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=10;
                        }
                    }
                    if(ev_y>=460 && ev_y<580){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=11;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=12;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=13;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=14;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=15;
                        }
                    }
                    if(ev_y>=580 && ev_y<700){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=16;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=17;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=18;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=19;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=20;
                        }
                    }

                // Only stages up to one past loadgameR.ClearStage can be opened; with
                // ClearStage=5, stages 1 to 6 start and a tap on 7 does nothing.
                for1stage1:
                    if(tapstage>loadgameR.ClearStage+1 || tapstage==0){
                    }else{
                        goStage(tapstage);
                    }

                // Arms the next button and lights it at once; the page only changes if the finger
                // is lifted inside it.
                nextStage:
                    if(ev_x>320 && ev_x<620 && ev_y>740 && ev_y<820){
                        tap_hold_next=1;
                        mRenderer.tap_next=1;
                    }

                }else if(mRenderer.loadstage==2){

                // Same grid as page 1, with every stage number shifted by 20, so this page covers
                // stages 21 to 40.
                forstage2:
                    if(ev_y>=200 && ev_y<320){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=21;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=22;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=23;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=24;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=25;
                        }
                    }
                    if(ev_y>=320 && ev_y<440){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=26;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=27;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=28;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=29;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=30;
                        }
                    }
                    if(ev_y>=460 && ev_y<580){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=31;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=32;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=33;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=34;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=35;
                        }
                    }
                    if(ev_y>=580 && ev_y<700){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=36;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=37;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=38;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=39;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=40;
                        }
                    }

                for1stage2:
                    if(tapstage>loadgameR.ClearStage+1 || tapstage==0){
                    }else{
                        goStage(tapstage);
                    }

                // The middle page arms both prev and next, since it can move either way.
                nextStage2:
                    if(ev_x>20 && ev_x<320 && ev_y>740 && ev_y<820){
                        tap_hold_prev=1;
                        mRenderer.tap_prev=1;
                    }

                nextStage:
                    if(ev_x>320 && ev_x<620 && ev_y>740 && ev_y<820){
                        tap_hold_next=1;
                        mRenderer.tap_next=1;
                    }

                }else if(mRenderer.loadstage==3){

                // Last page, stages 41 to 60; only prev is armed because there is no page after
                // it.
                forstage3:
                    if(ev_y>=200 && ev_y<320){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=41;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=42;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=43;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=44;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=45;
                        }
                    }
                    if(ev_y>=320 && ev_y<440){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=46;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=47;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=48;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=49;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=50;
                        }
                    }
                    if(ev_y>=460 && ev_y<580){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=51;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=52;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=53;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=54;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=55;
                        }
                    }
                    if(ev_y>=580 && ev_y<700){
                        if(ev_x>=20 && ev_x<140){
                            tapstage=56;
                        }
                        if(ev_x>=148 && ev_x<260){
                            tapstage=57;
                        }
                        if(ev_x>=270 && ev_x<380){
                            tapstage=58;
                        }
                        if(ev_x>=392 && ev_x<500){
                            tapstage=59;
                        }
                        if(ev_x>=514 && ev_x<=620){
                            tapstage=60;
                        }
                    }

                for1stage3:
                    if(tapstage>loadgameR.ClearStage+1 || tapstage==0){
                    }else{
                        goStage(tapstage);
                    }

                //前に戻る

                nextStage2:
                    if(ev_x>20 && ev_x<320 && ev_y>740 && ev_y<820){
                        tap_hold_prev=1;
                        mRenderer.tap_prev=1;
                    }

                }else if(mRenderer.loadstage==4){

                    //続きから

                }




                break;
            // A release fires a page change only for a button that is both armed and still under
            // the finger, and plays the select sound first.
            case MotionEvent.ACTION_UP:

                if(mRenderer.loadstage==1){

                    // Moving to page 2 here takes effect for the renderer through loadstage; the
                    // else-if chain stops the new page from handling this same release.
                    if(ev_x>320 && ev_x<620 && ev_y>740 && ev_y<820 && tap_hold_next==1){
                        //select音
                        Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);

                        mRenderer.loadstage=2;
                    }



                }else if(mRenderer.loadstage==2){

                three:
                    if(ev_x>20 && ev_x<320 && ev_y>740 && ev_y<820 && tap_hold_prev==1){
                        //select音
                        Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);

                        mRenderer.loadstage=1;
                    }

                    // Prev and next cannot both match, because their x ranges do not overlap, so
                    // at most one page change happens per release.
                    if(ev_x>320 && ev_x<620 && ev_y>740 && ev_y<820 && tap_hold_next==1){
                        //select音
                        Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);

                        mRenderer.loadstage=3;

                    }

                }else if(mRenderer.loadstage==3){

                    if(ev_x>20 && ev_x<320 && ev_y>740 && ev_y<820 && tap_hold_prev==1){
                        //select音
                        Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);

                        mRenderer.loadstage=2;
                    }


                }else if(mRenderer.loadstage==4){

                    //続きから

                }

                //タップキャンセル
                tap_hold_prev=0;
                // Every release clears both arming flags and both highlights, so each page starts
                // with no button held and a new press is needed.
                tap_hold_next=0;

                mRenderer.tap_prev=0;
                mRenderer.tap_next=0;

                break;
        }
        // Always returns false, whichever branch ran.
        return false;
    }

    /**
     * Plays the select sound, opens the activity for the given stage number and closes the
     * level-select screen; it always returns true. Callers pass only 1 to 60, and the case list
     * covers each of these.
     */
    public boolean goStage(int choisestage){

        //select音
        Assets.sp.play(Assets.sentaku, 1, 1, 0, 0, 1);


        Intent GoActivity;

        switch (choisestage) {

            case 0: GoActivity = new Intent(getApplication(), MainActivity.class);
                break;
            case 1: GoActivity = new Intent(getApplication(), Stage01.class);
                break;
            case 2: GoActivity = new Intent(getApplication(), Stage02.class);
                break;
            case 3: GoActivity = new Intent(getApplication(), Stage03.class);
                break;
            case 4: GoActivity = new Intent(getApplication(), Stage04.class);
                break;
            case 5: GoActivity = new Intent(getApplication(), Stage05.class);
                break;
            case 6: GoActivity = new Intent(getApplication(), Stage06.class);
                break;
            case 7: GoActivity = new Intent(getApplication(), Stage07.class);
                break;
            case 8: GoActivity = new Intent(getApplication(), Stage08.class);
                break;
            case 9: GoActivity = new Intent(getApplication(), Stage09.class);
                break;
            case 10: GoActivity = new Intent(getApplication(), Stage10.class);
                break;
            case 11: GoActivity = new Intent(getApplication(), Stage11.class);
                break;
            case 12: GoActivity = new Intent(getApplication(), Stage12.class);
                break;
            case 13: GoActivity = new Intent(getApplication(), Stage13.class);
                break;
            case 14: GoActivity = new Intent(getApplication(), Stage14.class);
                break;
            case 15: GoActivity = new Intent(getApplication(), Stage15.class);
                break;
            case 16: GoActivity = new Intent(getApplication(), Stage16.class);
                break;
            case 17: GoActivity = new Intent(getApplication(), Stage17.class);
                break;
            case 18: GoActivity = new Intent(getApplication(), Stage18.class);
                break;
            case 19: GoActivity = new Intent(getApplication(), Stage19.class);
                break;
            case 20: GoActivity = new Intent(getApplication(), Stage20.class);
                break;
            case 21: GoActivity = new Intent(getApplication(), Stage21.class);
                break;
            case 22: GoActivity = new Intent(getApplication(), Stage22.class);
                break;
            case 23: GoActivity = new Intent(getApplication(), Stage23.class);
                break;
            case 24: GoActivity = new Intent(getApplication(), Stage24.class);
                break;
            case 25: GoActivity = new Intent(getApplication(), Stage25.class);
                break;
            case 26: GoActivity = new Intent(getApplication(), Stage26.class);
                break;
            case 27: GoActivity = new Intent(getApplication(), Stage27.class);
                break;
            case 28: GoActivity = new Intent(getApplication(), Stage28.class);
                break;
            case 29: GoActivity = new Intent(getApplication(), Stage29.class);
                break;
            case 30: GoActivity = new Intent(getApplication(), Stage30.class);
                break;
            case 31: GoActivity = new Intent(getApplication(), Stage31.class);
                break;
            case 32: GoActivity = new Intent(getApplication(), Stage32.class);
                break;
            case 33: GoActivity = new Intent(getApplication(), Stage33.class);
                break;
            case 34: GoActivity = new Intent(getApplication(), Stage34.class);
                break;
            case 35: GoActivity = new Intent(getApplication(), Stage35.class);
                break;
            case 36: GoActivity = new Intent(getApplication(), Stage36.class);
                break;
            case 37: GoActivity = new Intent(getApplication(), Stage37.class);
                break;
            case 38: GoActivity = new Intent(getApplication(), Stage38.class);
                break;
            case 39: GoActivity = new Intent(getApplication(), Stage39.class);
                break;
            case 40: GoActivity = new Intent(getApplication(), Stage40.class);
                break;
            case 41: GoActivity = new Intent(getApplication(), Stage41.class);
                break;
            case 42: GoActivity = new Intent(getApplication(), Stage42.class);
                break;
            case 43: GoActivity = new Intent(getApplication(), Stage43.class);
                break;
            case 44: GoActivity = new Intent(getApplication(), Stage44.class);
                break;
            case 45: GoActivity = new Intent(getApplication(), Stage45.class);
                break;
            case 46: GoActivity = new Intent(getApplication(), Stage46.class);
                break;
            case 47: GoActivity = new Intent(getApplication(), Stage47.class);
                break;
            case 48: GoActivity = new Intent(getApplication(), Stage48.class);
                break;
            case 49: GoActivity = new Intent(getApplication(), Stage49.class);
                break;
            case 50: GoActivity = new Intent(getApplication(), Stage50.class);
                break;
            case 51: GoActivity = new Intent(getApplication(), Stage51.class);
                break;
            case 52: GoActivity = new Intent(getApplication(), Stage52.class);
                break;
            case 53: GoActivity = new Intent(getApplication(), Stage53.class);
                break;
            case 54: GoActivity = new Intent(getApplication(), Stage54.class);
                break;
            case 55: GoActivity = new Intent(getApplication(), Stage55.class);
                break;
            case 56: GoActivity = new Intent(getApplication(), Stage56.class);
                break;
            case 57: GoActivity = new Intent(getApplication(), Stage57.class);
                break;
            case 58: GoActivity = new Intent(getApplication(), Stage58.class);
                break;
            case 59: GoActivity = new Intent(getApplication(), Stage59.class);
                break;
            case 60: GoActivity = new Intent(getApplication(), Stage60.class);
                break;

            // Any number outside 1 to 60, including 0, sends the player to MainActivity.
            default: GoActivity = new Intent(getApplication(), MainActivity.class);
        }
        startActivity(GoActivity);


        // Finishing here removes the level-select screen from the back stack, so going back from a
        // stage does not return to it.
        finish();
        return true;
    }
}

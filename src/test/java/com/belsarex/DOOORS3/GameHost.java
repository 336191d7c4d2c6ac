/*
 * Each step is dispatched straight into the current activity, and follow() then drains
 * Robolectric's started-activity queue, so a screen change takes effect before the next step. Time
 * moves only through frames(), which idles the main looper by whole milliseconds. The fields
 * activity, controller and renderer describe the screen shown last; show() replaces them, and it
 * tears the previous screen down only if that screen was finishing.
 */
package com.belsarex.DOOORS3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belsarex.device.DeviceGL;
import com.belsarex.framework.XMLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The start: runs the launcher activity under Robolectric and does the device's part. It draws
 * the shown screen's renderer on a 640x960 surface through the GL stand-in, one frame per 1/60 s
 * of clock, follows each startActivity into the next screen, prints intents meant for other apps,
 * and delivers touches, sensor readings and the back key.
 *
 * mvn -q test -Dtest=GameHost -Dsteps="tap 320 730; frames 2"
 * Steps, separated by ';': tap x y | press x y | move x y | release x y | down2 x1 y1 x2 y2 |
 * move2 x1 y1 x2 y2 | up2 x1 y1 x2 y2 | tilt ax ay az count | shake | back | frames n | wait ms
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /**
     * One GL object, created with the host, is shared by every screen it shows.
     */
    public final GL10 gl = DeviceGL.create();
    /**
     * Intents aimed outside the app, in the order they were started.
     */
    public final List<Intent> outside = new ArrayList<Intent>();
    public Activity activity;
    public GLSurfaceView.Renderer renderer;
    private ActivityController<? extends Activity> controller;
    /**
     * Set by press and reused by every later event of the gesture as its start time.
     */
    private long downTime;
    /**
     * Frames drawn so far; frames() uses it to give each frame its share of milliseconds without
     * rounding drift.
     */
    private long frameCount;

    /**
     * Manual entry point: steps come from the steps system property, and blank entries are
     * skipped, so a trailing ';' is harmless.
     */
    @Test
    public void play() {
        GameHost host = launch();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                host.step(step.trim().split("\\s+"));
            }
        }
    }

    /** Starts the game at its splash screen and lets the splash hand over to the menu. */
    public static GameHost launch() {
        // Supplies media info for every data source, which ShadowMediaPlayer needs before a player
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // Registers both sensors so that getDefaultSensor finds them when sense() looks them up by
        // type.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        GameHost host = new GameHost();
        host.show(Robolectric.buildActivity(start.class).setup());
        // 1500 ms is 90 frames.
        host.waitMs(1500);
        return host;
    }

    /** Starts the game with progress saved up to stage n-1 and opens stage n from the stage select. */
    public static GameHost openStage(int n) {
        GameHost host = launch();
        XMLManager.write_xml("conf", "clearstage", n - 1, host.activity);
        host.frames(1);
        host.tap(320, 730);
        host.frames(1);
        // 20 stages per page; for n = 45 this makes two page taps, then i = 4 gives a tap at (568,
        // 260).
        for (int page = 1; page <= (n - 1) / 20; page++) {
            host.tap(470, 780);
            host.frames(1);
        }
        int i = (n - 1) % 20;
        // A grid of 5 columns spaced 122 px apart and rows spaced 125 px apart.
        host.tap(80 + i % 5 * 122, 260 + i / 5 * 125);
        host.frames(1);
        return host;
    }

    public void step(String... s) {
        // Each case parses its own arguments; a missing one throws ArrayIndexOutOfBoundsException,
        // and text that is not a number throws NumberFormatException.
        switch (s[0]) {
            case "tap": tap(f(s[1]), f(s[2])); break;
            case "press": press(f(s[1]), f(s[2])); break;
            case "move": move(f(s[1]), f(s[2])); break;
            case "release": release(f(s[1]), f(s[2])); break;
            case "down2": down2(f(s[1]), f(s[2]), f(s[3]), f(s[4])); break;
            case "move2": move2(f(s[1]), f(s[2]), f(s[3]), f(s[4])); break;
            case "up2": up2(f(s[1]), f(s[2]), f(s[3]), f(s[4])); break;
            case "tilt": tilt(f(s[1]), f(s[2]), f(s[3]), Integer.parseInt(s[4])); break;
            case "shake": shake(); break;
            case "back": back(); break;
            case "frames": frames(Integer.parseInt(s[1])); break;
            case "wait": waitMs(Integer.parseInt(s[1])); break;
            default: throw new IllegalArgumentException("unknown step: " + String.join(" ", s));
        }
        System.out.println(String.join(" ", s) + " -> " + screen() + ", clearstage " + clearstage());
    }

    public String screen() {
        return activity.getClass().getSimpleName();
    }

    public int clearstage() {
        return XMLManager.read_xml("conf", "clearstage", RuntimeEnvironment.getApplication());
    }

    /** Draws n frames, moving the clock on by one frame's time (1/60 s, whole milliseconds kept even) before each. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            frameCount++;
            // Integer division gives 16 or 17 ms: frames 1, 2 and 3 get 16, 17 and 17 ms, and any
            // 60 frames in a row total exactly 1000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frameCount * 1000 / 60 - (frameCount - 1) * 1000 / 60));
            // Called before drawing to pick up screens started while the looper idled, so the new
            // renderer draws this frame; called after to pick up screens started during the draw.
            follow();
            if (renderer != null) {
                renderer.onDrawFrame(gl);
            }
            follow();
        }
    }

    public void waitMs(int ms) {
        // Rounds up: 10 ms gives 1 frame, and 1500 ms gives 90.
        frames((int) Math.ceil(ms * 60 / 1000.0));
    }

    public void tap(float x, float y) {
        // No frames run between the down and the up, so both events carry the same clock time.
        press(x, y);
        release(x, y);
    }

    public void press(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void move(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void release(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void down2(float x1, float y1, float x2, float y2) {
        press(x1, y1);
        // The second finger goes down as pointer index 1, encoded above
        // ACTION_POINTER_INDEX_SHIFT; the first press sets downTime.
        touch2(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x1, y1, x2, y2);
    }

    public void move2(float x1, float y1, float x2, float y2) {
        touch2(MotionEvent.ACTION_MOVE, x1, y1, x2, y2);
    }

    public void up2(float x1, float y1, float x2, float y2) {
        // This is the reverse of down2: the second pointer lifts first, and the first pointer's
        // release ends the gesture.
        touch2(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x1, y1, x2, y2);
        release(x1, y1);
    }

    /** Sends count accelerometer readings, one a frame. */
    public void tilt(float ax, float ay, float az, int count) {
        for (int i = 0; i < count; i++) {
            // Each reading is followed by one frame, so the renderer draws once per value.
            sense(Sensor.TYPE_ACCELEROMETER, ax, ay, az);
            frames(1);
        }
    }

    /** Shakes the device: strong readings alternating left and right. */
    public void shake() {
        for (int i = 0; i < 8; i++) {
            // The magnitude is sqrt(900 + 96.04), about 31.6 m/s², or roughly 3.2 g, above
            // ShakeDetector's 2.7 g. Six frames are always exactly 100 ms apart.
            sense(Sensor.TYPE_ACCELEROMETER, i % 2 == 0 ? 30 : -30, 9.8f, 0);
            frames(6);
        }
    }

    public void sense(int type, float... values) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        follow();
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        follow();
    }

    /** Reads a field of the shown screen's renderer. */
    public int rendererInt(String name) {
        return intField(renderer, name);
    }

    /**
     * Any Number is accepted and narrowed to int, so a float field is truncated; a missing field
     * becomes an IllegalArgumentException that carries the name.
     */
    public static int intField(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return ((Number) field.get(target)).intValue();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        follow();
    }

    private void touch2(int action, float x1, float y1, float x2, float y2) {
        touch(action, new int[] {0, 1}, x1, y1, x2, y2);
    }

    /** Sends one touch event with the given pointer ids, one x, y pair per pointer. */
    public void touch(int action, int[] ids, float... xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
            at[i].pressure = 1;
            at[i].size = 1;
        }
        // The remaining arguments are metaState 0, buttonState 0, precision 1 on each axis, then
        // deviceId, edgeFlags, source and flags all 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, ids.length, props, at,
                0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        follow();
    }

    /** Opens each screen the game started; an intent for another app is printed and kept. */
    private void follow() {
        Intent next;
        // Loops until the queue is empty, because a screen shown here may start another during
        // setup.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            // An intent with no component, or one aimed at another package, is recorded instead of
            // built.
            if (component == null || !component.getPackageName().equals(activity.getPackageName())) {
                outside.add(next);
                System.out.println("outside the app: " + next + " " + next.getExtras());
                continue;
            }
            try {
                // The activity is built from the intent so that it sees its extras, and setup()
                // takes it through create, start and resume.
                show(Robolectric.buildActivity(
                        Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void show(ActivityController<? extends Activity> next) {
        // If the previous activity did not call finish, it stays alive behind the new one.
        if (controller != null && controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
        controller = next;
        activity = next.get();
        GLSurfaceView view = find(activity.getWindow().getDecorView());
        // Cleared so that a screen with no GLSurfaceView draws nothing in frames().
        renderer = null;
        if (view != null) {
            try {
                // The renderer is taken from GLSurfaceView's private field, then gets the surface
                // callbacks once at 640x960 before its first frame.
                Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
                field.setAccessible(true);
                renderer = (GLSurfaceView.Renderer) field.get(view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, 640, 960);
        }
        System.out.println("screen: " + screen());
    }

    /**
     * Depth-first search that returns the first GLSurfaceView found in child order.
     */
    private static GLSurfaceView find(View view) {
        if (view instanceof GLSurfaceView) {
            return (GLSurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GLSurfaceView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }
}

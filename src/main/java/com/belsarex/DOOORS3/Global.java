/*
 * Static fields shared by every activity and renderer; touch handlers divide by mWidth and
 * mHeight, so these must be set nonzero before any touch arrives.
 */
package com.belsarex.DOOORS3;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Global {
	public static int mWidth,mHeight;
	public static GL10 gl;
	public static int mOffsetX;
    public static int mOffsetY;
    public static Random rand = new Random(System.currentTimeMillis());
	public static int isDebuggable = 0;
	public static MainActivity mainActivity;
	public static StageBase stage;
	public static int tablet = 0;
	public static float tablet_rotate = 0;
	public static int loading = 0;
}

package com.belsarex.framework;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Texture loading and quad drawing for the 640x960 y-down canvas that every renderer sets up.
 * Each draw does its own GL setup, so the order of calls between renderers and particle systems
 * does not matter.
 */
public class GraphicUtil {

	/**
	 * Item bar slot centre x, indexed by item number (index 0 unused); same slots as
	 * StageBase.selectitem.
	 */
	private static final float[] SLOT_X = {0, 76, 198, 320, 442, 564, 76, 76, 76, 76, 320, 320, 76, 198, 320, 442, 320, 320};

	// Item sheet: 128px cells, 8 per row on a 1024x1024 sheet; item n is cell n-1
	private static final int ITEM_COLUMNS = 8;
	private static final float ITEM_CELL = 128f / 1024f;

	/**
	 * Decodes at the bitmap's own size (no density scaling), since callers give UVs as
	 * pixel/texture-size fractions. Returns the GL texture name.
	 */
	public static int loadTexture(GL10 gl, Resources res, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		// No mipmaps, so MIN must not use a mipmap filter
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		if (bitmap != null) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
		return textures[0];
	}

	/**
	 * Quad centred on (x,y), w by h; (u,v) is the top-left of the source rectangle and tw,th its
	 * size, all normalised. r,g,b,a multiply the texel.
	 */
	public static void drawTexture(GL10 gl, float x, float y, float w, float h, int tex, float u, float v, float tw, float th, float r, float g, float b, float a) {
		drawQuad(gl, x, y, w, h, tex, u, v, u + tw, v + th, r, g, b, a);
	}

	/**
	 * Mirrored left to right.
	 */
	public static void drawTexture_REF(GL10 gl, float x, float y, float w, float h, int tex, float u, float v, float tw, float th, float r, float g, float b, float a) {
		drawQuad(gl, x, y, w, h, tex, u + tw, v, u, v + th, r, g, b, a);
	}

	/**
	 * Rotated by angle degrees about the quad's centre; positive turns clockwise on screen.
	 */
	public static void drawTexture_Rotate(GL10 gl, float x, float y, float w, float h, int tex, float u, float v, float tw, float th, float r, float g, float b, float a, float angle) {
		drawTexture_Rotate_pos(gl, x, y, w, h, tex, u, v, tw, th, r, g, b, a, angle, x, y);
	}

	/**
	 * Mirrored, then rotated about the quad's centre.
	 */
	public static void drawTexture_REF_Rotate(GL10 gl, float x, float y, float w, float h, int tex, float u, float v, float tw, float th, float r, float g, float b, float a, float angle) {
		gl.glPushMatrix();
		rotateAbout(gl, angle, x, y);
		drawQuad(gl, x, y, w, h, tex, u + tw, v, u, v + th, r, g, b, a);
		gl.glPopMatrix();
	}

	/**
	 * Rotated by angle degrees about the canvas point (px,py).
	 */
	public static void drawTexture_Rotate_pos(GL10 gl, float x, float y, float w, float h, int tex, float u, float v, float tw, float th, float r, float g, float b, float a, float angle, float px, float py) {
		gl.glPushMatrix();
		rotateAbout(gl, angle, px, py);
		drawQuad(gl, x, y, w, h, tex, u, v, u + tw, v + th, r, g, b, a);
		gl.glPopMatrix();
	}

	/**
	 * Fade under premultiplied blending: the same as drawTexture with alpha in all four channels.
	 */
	public static void drawTexture_alpha(GL10 gl, float x, float y, float w, float h, int tex, float u, float v, float tw, float th, float alpha) {
		drawQuad(gl, x, y, w, h, tex, u, v, u + tw, v + th, alpha, alpha, alpha, alpha);
	}

	/**
	 * Item bar icon of itemNo in its slot. state 0: nothing, 1: held, 2: used (drawn dimmer). The
	 * selected item gets a highlight behind it.
	 */
	public static void item_display(int itemNo, int state, int selectedItem, int tex, GL10 gl) {
		if (state == 0 || itemNo < 1 || itemNo >= SLOT_X.length) {
			return;
		}
		float x = SLOT_X[itemNo];
		float y = 795;

		if (selectedItem == itemNo) {
			// Selected: translucent untextured yellow square
			drawQuad(gl, x, y, 110, 110, 0, 0, 0, 0, 0, 1, 1, 0, 0.4f);
		}

		float u = ((itemNo - 1) % ITEM_COLUMNS) * ITEM_CELL;
		float v = ((itemNo - 1) / ITEM_COLUMNS) * ITEM_CELL;
		float c = (state == 2) ? 0.4f : 1f;
		drawQuad(gl, x, y, 100, 100, tex, u, v, u + ITEM_CELL, v + ITEM_CELL, c, c, c, 1);
	}

	/**
	 * Direct, native-order buffer at position 0, as the gl*Pointer calls need.
	 */
	public static FloatBuffer makeFloatBuffer(float[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}

	private static void rotateAbout(GL10 gl, float angle, float px, float py) {
		gl.glTranslatef(px, py, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glTranslatef(-px, -py, 0);
	}

	/**
	 * The one quad every variant draws. (u0,v0) maps to the top-left corner and (u1,v1) to the
	 * bottom-right; tex 0 draws an untextured quad.
	 */
	private static void drawQuad(GL10 gl, float x, float y, float w, float h, int tex, float u0, float v0, float u1, float v1, float r, float g, float b, float a) {
		float left = x - w * 0.5f;
		float right = x + w * 0.5f;
		float top = y - h * 0.5f;
		float bottom = y + h * 0.5f;

		float[] vertices = {
				left, top,
				right, top,
				left, bottom,
				right, bottom,
		};
		float[] coords = {
				u0, v0,
				u1, v0,
				u0, v1,
				u1, v1,
		};

		if (tex != 0) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, makeFloatBuffer(coords));
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		} else {
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, makeFloatBuffer(vertices));
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// The particle systems leave the color array on; it would override glColor4f
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(r, g, b, a);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// Same exit state as the particle systems: texcoords and texturing off
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}

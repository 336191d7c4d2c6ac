package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage29R implements GLSurfaceView.Renderer {

	/**
	 * GL texture names returned by GraphicUtil.loadTexture. They are zero until loadTextures first
	 * runs and are replaced on every surface change.
	 */
	private int mBgTexture;
		private int mainTexture;
		private int mCopyrightTexture;
		private int itemALLTexture;
		private int itembgTexture;
		private int kakudaibgTexture;
		
		private FPSClass fps;
		
		private Context Stage29;
		
		/**
		 * opendoor picks the door picture: 0 draws one image beneath the background layer, 1 draws
		 * a narrower one above it. loaded becomes 1 after the first finished frame.
		 */
		public int loaded = 0, opendoor = 0, selectitem = 0;
		
		/**
		 * Overwritten from the "item" store at the start of every renderMain, so these initial
		 * values only count before the first frame.
		 */
		public int item2 = 1,item4 = 1,item5 = 1,item9 = 0,item10 = 0,item11 = 0;
		public int stage_state = 0;
		
		public int sand_state = 0;//0：なし　1、2：砂の表示
		
		public int hint_flug = 0;
		

		public Stage29R(Context context){
			this.Stage29 = context;
			fps = new FPSClass(10);
		}
		public void renderMain(GL10 gl){

			selectitem = XMLManager.read_xml("item", "selectitem",Stage29);
			item2 = XMLManager.read_xml("item", "item2",Stage29);
			item4 = XMLManager.read_xml("item", "item4",Stage29);
			item5 = XMLManager.read_xml("item", "item5",Stage29);
			item9 = XMLManager.read_xml("item", "item9",Stage29);
			item10 = XMLManager.read_xml("item", "item10",Stage29);
			item11 = XMLManager.read_xml("item", "item11",Stage29);

			gl.glEnable(GL10.GL_BLEND);		//ブレンドを有効
			// With GL_ONE as the source factor, texture color is added without being scaled by its
			// alpha, so this pass expects colors already multiplied by alpha. The item bar below
			// switches to GL_SRC_ALPHA.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);	//ブレンドの指定
		//	背景表示
			GraphicUtil.drawTexture(gl, 320f, 360f, 160f, 420f, mBgTexture,
					645f/1024f, 0f/1024f, 160f/1024f, 420f/1024f,1f,1f,1f,1f);
			// Drawn before the full 640x720 background, so that layer covers these pieces except
			// where its texture is transparent. Moving them after it would put them on top. item11
			// also decides which item slot (10 or 11) the bar shows.
			if(item11 ==0 )GraphicUtil.drawTexture(gl, 320f, 470f, 140f, 180f,
					mainTexture, 195f/1024f, 690f/1024f, 70f/1024f, 180f/1024f,1f,1f,1f,1f);
			if(opendoor == 0)GraphicUtil.drawTexture(gl, 320f, 428f, 140f, 280f,
					mainTexture, 0f/1024f, 585f/1024f, 70f/1024f, 280f/1024f,1f,1f,1f,1f);
		//	背景表示(640*720)
			GraphicUtil.drawTexture(gl, 320f, 360f, 640f, 720f, mBgTexture,
					 0f/1024f, 0f/1024f, 640f/1024f, 720f/1024f,1f,1f,1f,1f);
			// A 320-pixel-wide region is stretched to 640 wide, so this layer is doubled
			// horizontally.
			GraphicUtil.drawTexture(gl, 320f, 430f, 640f, 580f, mainTexture,
					 0f/1024f, 0f/1024f, 320f/1024f, 580f/1024f,1f,1f,1f,1f);
			if(opendoor == 1)GraphicUtil.drawTexture(gl, 228f, 436f, 80f, 320f, mainTexture,
					72.5f/1024f, 585f/1024f, 40f/1024f, 320f/1024f,1f,1f,1f,1f);
			// Only values 1 and 2 draw anything here. Any other sand_state leaves this area empty.
			if(sand_state == 1){
				GraphicUtil.drawTexture(gl, 130f, 680f, 260f, 80f, mainTexture, 0f/1024f, 910f/1024f,
						130f/1024f, 80f/1024f,1f,1f,1f,1f);
				if(item9 == 0)GraphicUtil.drawTexture(gl, 180f, 660f, 120f, 120f, mainTexture,
						115f/1024f, 690f/1024f, 60f/1024f, 120f/1024f,1f,1f,1f,1f);
			}else if (sand_state == 2){
				GraphicUtil.drawTexture(gl, 200f, 670f, 400f, 100, mainTexture,
						115f/1024f, 585f/1024f, 200f/1024f, 100f/1024f,1f,1f,1f,1f);
				if(item10 == 0)GraphicUtil.drawTexture(gl, 180f, 670f, 120f, 100, mainTexture,
						132.5f/1024f, 815f/1024f, 60f/1024f, 100f/1024f,1f,1f,1f,1f);
			}
			// Drawn after the whole scene, so when stage_state is 1 these three quads cover it.
			if(stage_state == 1){
				GraphicUtil.drawTexture(gl, 320f, 360f, 540f, 540f, mainTexture,
						 322.5f/1024f, 0f/1024f, 270f/1024f, 540f/1024f,1f,1f,1f,1f);
				GraphicUtil.drawTexture(gl, 320f, 360f, 640f, 720f, kakudaibgTexture,
						 0f/1024f, 0f/1024f, 640f/1024f, 720f/1024f,1f,1f,1f,1f);
				GraphicUtil.drawTexture(gl, 320f, 670f, 200f, 100f, kakudaibgTexture,
						 645f/1024f, 0f/1024f, 200f/1024f, 100f/1024f,1f,1f,1f,1f);
			}
			///////////////////////////////ITEM///////////////////////////////////////
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	//ブレンドの指定

			// Centered at y 840 with height 240, the bar spans 720 to 960, which is the strip
			// below the 720-high scene.
			GraphicUtil.drawTexture(gl, 320f, 840f, 640f, 240f, itembgTexture, 0f,0f,
					640f/1024f, 960f/1024f,1f,1f,1f,1f);
			GraphicUtil.item_display(9, item9, selectitem, itemALLTexture, gl);
			GraphicUtil.item_display(2, item2, selectitem, itemALLTexture, gl);
			if(item11 == 0)GraphicUtil.item_display(10, item10, selectitem, itemALLTexture, gl);
			else GraphicUtil.item_display(11, item11, selectitem, itemALLTexture, gl);
			GraphicUtil.item_display(4, item4, selectitem, itemALLTexture, gl);
			GraphicUtil.item_display(5, item5, selectitem, itemALLTexture, gl);
			GraphicUtil.drawTexture(gl, 320.0f, 910f, 340f, 36f, mCopyrightTexture,
				0f/1024f, 0f/1024f, 680f/1024f, 576f/1024f,1f,1f,1f,1f);
			gl.glDisable(GL10.GL_BLEND);		//ブレンドを無効
		}
		@Override
		public void onDrawFrame(GL10 gl) {
			
			gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Left 0, right 640, bottom 960, top 0 give a space whose y grows downward. Its 2:3
			// ratio matches the viewport built in onSurfaceChanged, so shapes are not distorted.
			gl.glOrthof(0f, 640f, 960f, 0f, 0.5f, -0.5f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			renderMain(gl);
			// Both flags are set only after a complete frame has been drawn.
			loaded = 1;
			Global.loading = 0;
		}
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			int mWidth = 0, mHeight = 0;
			
			//2:3の比率で画面に収まるまで広げる
			while( mWidth + 2 <= width && mHeight + 3 <= height){
				// The box grows 2 by 3 until the next step would pass either side. For example,
				// 1080x1920 stops at 1080x1620 because 1082 exceeds the width, giving offsets 0
				// and (1920-1620)/2 = 150.
				mWidth += 2;
				mHeight += 3;
			}
			//サイズ
			Global.mWidth = mWidth;
			Global.mHeight = mHeight;
			Global.mOffsetX = (width-mWidth)/2;
			Global.mOffsetY = (height-mHeight)/2;

			Global.gl = gl;
			// Runs on every surface change, so textures are rebuilt whenever the size changes.
			loadTextures(gl);
		}


		private void loadTextures(GL10 gl) {
			Resources r = Stage29.getResources();
			// Frees the names from any earlier call before loading again. On the first call all
			// six are 0, and glDeleteTextures ignores name 0.
			gl.glDeleteTextures(6, new int[]{mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture, kakudaibgTexture}, 0);
			mBgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stagebg3);
			mainTexture = GraphicUtil.loadTexture(gl, r, R.drawable.stage29);
			itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
			itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item1);
			mCopyrightTexture = GraphicUtil.loadTexture(gl, r, R.drawable.copyright);
			kakudaibgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.kakudai_set);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gl.glShadeModel(GL10.GL_FLAT);

		}


	}

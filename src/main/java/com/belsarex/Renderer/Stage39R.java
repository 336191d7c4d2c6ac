package com.belsarex.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.belsarex.DOOORS3.Assets;
import com.belsarex.DOOORS3.Global;
import com.belsarex.DOOORS3.R;
import com.belsarex.framework.FPSClass;
import com.belsarex.framework.GraphicUtil;
import com.belsarex.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage39R implements GLSurfaceView.Renderer {
	
	public int	loaded=0;  //ロード状態を示すフラグ 0:初期状態 1:完了してる
	public int  opendoor=0; //ドアが開いた時の画像処理
	private FPSClass fps;


	public int selectitem=0;  //選択アイテム
	public int item2=1;//アイテムが出現しているかフラグ　0:消えている 1:隠れている 2:出現している
	public int item4=1;
	public int item5=1;
	public int item9=1;
	public int item11=1;

	public int  lock_state=0;
	public int move_lock_state=0;
	public float	glass_pos_X=320.0f;       //掃除機画像処理 
	private float glass_pos_limit_left=250.0f;
	private float glass_pos_limit_right=390.0f;
	private double dx=0.0;
	private float yukidaru_pos=0.0f;
	public int yukidaru_state=0;
	private int yukidaru_cnt=0;
	private float yukidaru_pos_y=0.0f;

	private Context Stage39;

	public Stage39R(Context context) {
		Stage39 = context;
		fps = new FPSClass(10);

	}
	
/*-----------------------------------
 * main方法
 *-----------------------------------*/
	
	public void renderMain(GL10 gl) {

		// Item states are re-read every frame, so these fields always mirror the saved values
		// rather than any in-memory change.
		selectitem=XMLManager.read_xml("item", "selectitem", Stage39);
		item2=XMLManager.read_xml("item", "item2", Stage39);
		item4=XMLManager.read_xml("item", "item4", Stage39);
		item5=XMLManager.read_xml("item", "item5", Stage39);
		item9=XMLManager.read_xml("item", "item9", Stage39);
		item11=XMLManager.read_xml("item", "item11", Stage39);

		// The ball starts moving only once items 2, 4 and 11 are all shown.
		if(item2==2 && item4==2 && item11==2 && yukidaru_state==0) {
			yukidaru_state=1;
		}
		if(yukidaru_state==1) {		//吹雪の発生
			yukidaru_cnt++;
			// The wait runs 61 frames, so its duration depends on the frame rate.
			if(yukidaru_cnt>60) {
				yukidaru_cnt=0;
				yukidaru_state=2;
				Assets.sp.play(Assets.gaa_sp, 1, 1, 0, 0, 1);

			}
		}
		if(yukidaru_state==2) {
			yukidaru_pos+=15;
			// At 15 per frame, the ball reaches 255 after 17 frames and is clamped back to 250.
			if(yukidaru_pos>250.0f) {
				yukidaru_pos=250.0f;
				yukidaru_state=3;
			}
		}
		
		// Nothing in this class sets state 4. States 4 and 5 bob down to -15 and back to 0, then
		// return to idle state 3.
		if(yukidaru_state==4) {
			yukidaru_pos_y-=2;
			if(yukidaru_pos_y<-15.0f) {
				yukidaru_pos_y=-15.0f;
				yukidaru_state=5;
			}
		}
		if(yukidaru_state==5) {
			yukidaru_pos_y+=2;
			if(yukidaru_pos_y>0.0f) {
				yukidaru_pos_y=0.0f;
				yukidaru_state=3;
			}

		}

		fps.calcFPS(); 

		gl.glEnable(GL10.GL_BLEND);
		// With GL_ONE as the source factor, texture colors are expected to be premultiplied by
		// alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

			
		//背景
		
		GraphicUtil.drawTexture(
									gl,
									320f, 360f, // 中心点（x,y）
									160f, 420f, // 幅、高さ
									mBgTexture, // テクスチャID
									0.62988281f, 0.0f, // テクスチャ左上の座標
									0.15625f, 0.41015625f, // 画像から切り抜く矩形の幅、高さ
									1.0f, 1f, 1f, 1.0f); // 色（red, greed, blue, alpha)	
		if(opendoor==0) {
			//階段
			GraphicUtil.drawTexture(
									gl,
									320f,400f+28f, // 中心点（x,y）
									140f,280f, // 幅、高さ
									mainTexture, // テクスチャID
									0.0f,0.0f, // テクスチャ左上の座標
									0.068359375f,0.2734375f, // 画像から切り抜く矩形の幅、高さ
									1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)
		}
		//机
		GraphicUtil.drawTexture(
								gl,
								320f,360f, // 中心点（x,y）
								640f,720f, // 幅、高さ
								mBgTexture, // テクスチャID
								0.0f,0.0f, // テクスチャ左上の座標
								0.625f,0.703125f, // 画像から切り抜く矩形の幅、高さ
								1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)
		//ボール
		if(yukidaru_state==0) {
			GraphicUtil.drawTexture(
									gl,
									320f,450f, // 中心点（x,y）
									200f,380f, // 幅、高さ
									mainTexture, // テクスチャID
									0.45800781f,0.0f, // テクスチャ左上の座標
									0.09765625f,0.37109375f, // 画像から切り抜く矩形の幅、高さ
									1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)
		}
		else {
			GraphicUtil.drawTexture(gl,
					320f+yukidaru_pos,450f+yukidaru_pos_y, // 中心点（x,y）
					200f,380f, // 幅、高さ
					mainTexture, // テクスチャID
					0.45800781f,0.37597656f, // テクスチャ左上の座標
					0.09765625f,0.37109375f, // 画像から切り抜く矩形の幅、高さ
					1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)
		}

		if(item2==2) {
		//ズボン
			GraphicUtil.drawTexture(
									gl,
									200f+yukidaru_pos,410f+yukidaru_pos_y, // 中心点（x,y）
									120f,140f, // 幅、高さ
									mainTexture, // テクスチャID
									0.45800781f,0.85449219f, // テクスチャ左上の座標
									0.05859375f,0.13671875f, // 画像から切り抜く矩形の幅、高さ
									1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)
		}
		if(item4==2) {
			//靴
			GraphicUtil.drawTexture(
									gl,
									320f+yukidaru_pos,520f+yukidaru_pos_y, // 中心点（x,y）
									100f,100f, // 幅、高さ
									mainTexture, // テクスチャID
									0.45800781f,0.75195313f, // テクスチャ左上の座標
									0.048828125f,0.09765625f, // 画像から切り抜く矩形の幅、高さ
									1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)
		}
		if(item11==2) {
			//タンクトップ
			GraphicUtil.drawTexture(
									gl,
									440f+yukidaru_pos,410f+yukidaru_pos_y, // 中心点（x,y）
									120f,140f, // 幅、高さ
									mainTexture, // テクスチャID
									0.51904297f,0.75195313f, // テクスチャ左上の座標
									0.05859375f,0.13671875f, // 画像から切り抜く矩形の幅、高さ
									1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)
		}

		//サンタ
		GraphicUtil.drawTexture(
								gl,
								320f,190f, // 中心点（x,y）
								124f,124f, // 幅、高さ
								mainTexture, // テクスチャID
								0.07080078f,0.0f, // テクスチャ左上の座標
								0.060546875f,0.12109375f, // 画像から切り抜く矩形の幅、高さ
								1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)
		
		if(opendoor==1) {
			//ドア
			GraphicUtil.drawTexture(
									gl,
									228f,360f+76f, // 中心点（x,y）
									80f,320f, // 幅、高さ
									mainTexture, // テクスチャID
									0.0f,0.27832031f, // テクスチャ左上の座標
									0.0390625f,0.3125f, // 画像から切り抜く矩形の幅、高さ
									1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)
		}
		
		//掃除機
		GraphicUtil.drawTexture(gl,
								glass_pos_X,360f, // 中心点（x,y）
								848f,720f, // 幅、高さ
								mainTexture, // テクスチャID
								0.041503906f,0.27832031f, // テクスチャ左上の座標
								0.41406250f,0.703125f, // 画像から切り抜く矩形の幅、高さ
								1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)

		//アイテムbg
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GraphicUtil.drawTexture(
								gl,
								320f,840f, // 中心点（x,y）
								640f,240f, // 幅、高さ
								itembgTexture, // テクスチャID
								0.0f,0.0f, // テクスチャ左上の座標
								0.625f,0.9375f, // 画像から切り抜く矩形の幅、高さ
								1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)
		
		//アイテム表示
		GraphicUtil.item_display(9,item9,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(2,item2,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(11,item11,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(4,item4,selectitem,itemALLTexture,gl);
		GraphicUtil.item_display(5,item5,selectitem,itemALLTexture,gl);

		//コピーライト
		GraphicUtil.drawTexture(
								gl,
								320f,910f, // 中心点（x,y）
								340f,36f, // 幅、高さ
								mCopyrightTexture, // テクスチャID
								0.0f,0.0f, // テクスチャ左上の座標
								0.6640625f,0.5625f, // 画像から切り抜く矩形の幅、高さ
								1.0f,1f,1f,1f); // 色（red, greed, blue, alpha)

		
		gl.glDisable(GL10.GL_BLEND);

	}

	
/*-----------------------------------
 * 描画
 *-----------------------------------*/
	@Override
	public void onDrawFrame(GL10 gl) {
		
	gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, 
			Global.mHeight);
	
	gl.glMatrixMode(GL10.GL_PROJECTION);	/* 座標計算処理に関する設定をする。GL_PROJECTIONは投影座標系に関して設定する事を表す。*/
	gl.glLoadIdentity();

	// Near and far are passed reversed, so depth range spans -0.5..0.5. Logical space is 640x960
	// with y pointing down.
	gl.glOrthof(0,640f,960f, 0, 0.5f, -0.5f);/* 表示座標系の設定 (0,0)を画面の左上とし、(640,960)を画面の右下とする座標系に変更する。*/

	gl.glMatrixMode(GL10.GL_MODELVIEW);	/* ModerView行列の処理をするOpenGLに伝える。モデルの座標変換 */
	gl.glLoadIdentity();	/* 行列をリセット */


	gl.glClear(GL10.GL_COLOR_BUFFER_BIT);	/* 背景の色を消す */
	
	

	renderMain(gl);

	// These are set only after a full frame has been drawn.
	loaded=1;
	Global.loading=0;

	}

/*-----------------------------------
 * サーフェイス　チェンジ
 *-----------------------------------*/

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// 2:3の比率で画面に収まる最大サイズを求める
		int loop = 0;
		// Picks the largest even width whose 2:3 height fits the screen height, capped at the
		// screen width. Steps of 2 keep loop*3/2 exact. Example: 1080x1920 allows loop*3 <= 3840,
		// so the cap gives 1080x1620 with a vertical offset of 150.
		while (loop + 2 <= width) {
			if ((loop + 2) * 3 > height * 2)
				break;
			loop += 2;
		}

		Global.mWidth = loop;
		Global.mHeight = loop * 3 / 2;

		Global.mOffsetX = (width - Global.mWidth) / 2;
		Global.mOffsetY = (height - Global.mHeight) / 2;
		
		Global.gl=gl;
		

		// Texture ids belong to the current GL context, so they are reloaded every time the
		// surface changes.
		loadTextures(gl);
	}
	
/*-----------------------------------
 * テクスチャのロード処理
 *-----------------------------------*/
	
	private void loadTextures(GL10 gl) {
		Resources r = Stage39.getResources();
		gl.glDeleteTextures(5, new int[] {mBgTexture, mainTexture, itembgTexture, itemALLTexture, mCopyrightTexture}, 0);
		mBgTexture = GraphicUtil.loadTexture(gl,r,R.drawable.stagebg4);
		mainTexture  = GraphicUtil.loadTexture(gl,r,R.drawable.stage39);

		itembgTexture = GraphicUtil.loadTexture(gl,r,R.drawable.itembg);  //アイテム表示bg
		itemALLTexture = GraphicUtil.loadTexture(gl,r,R.drawable.item1);
		
		mCopyrightTexture = GraphicUtil.loadTexture(gl,r,R.drawable.copyright);  //コピーライト
	}
	
/*-----------------------------------
 * 描画前の準備
 *-----------------------------------*/ 
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glShadeModel(GL10.GL_FLAT);	/* フラットシェーディングに設定 */

	}
	
	
	
	public void obj_move(float x,float y) {
		
		double max_speed_x=5.0;

		//掃除機の移動
		final double hijuu=0.0007;
		
		// Acceleration is quadratic in x and opposite to its sign, so a positive x pushes left.
		// Example: x=10 changes dx by -0.07. Each branch caps dx only in the direction it pushes,
		// at 5.
		if(x>0f) {
			dx+=x*x*(-1.0f*hijuu);
			if(dx<-1.0f*max_speed_x) dx=-1.0f*max_speed_x;
		}
		else {
			dx+=x*x*(1.0f*hijuu);
			if(dx>1.0f*max_speed_x) dx=1.0f*max_speed_x;
			
		}
		
		glass_pos_X=(float) (glass_pos_X+dx);
		float sub_x=60f;
		
		// Even states wait for a hit on the right limit and odd states for a hit on the left. Each
		// hit moves the opposite limit 60 outward. Starting from 250..390, four right hits and
		// three left hits leave the left limit at 10 and the state at 7.
		if(move_lock_state<10) {
			if(glass_pos_X<glass_pos_limit_left) {  //掃除機を吸い込む時
				// The eighth pull is neither clamped nor stopped. It widens the limits to
				// -300..940 and ends the stepping for good.
				if(move_lock_state==7) {
					move_lock_state=10;
					glass_pos_limit_right=(640+300);
					glass_pos_limit_left=(0-300);
					}
				else
				{
					glass_pos_X=glass_pos_limit_left;
					dx=0;
					if(move_lock_state%2==1) {  //引いている状態
						move_lock_state++;
						Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
						glass_pos_limit_right+=sub_x;
						}
				}

			}
			
			if(glass_pos_X>glass_pos_limit_right) {
				glass_pos_X=glass_pos_limit_right;
				dx=0;
				if(move_lock_state%2==0) {  //引いている状態
					move_lock_state++;
					Assets.sp.play(Assets.onoff, 1, 1, 0, 0, 1);
					glass_pos_limit_left-=sub_x;
					
				}
			}
			
		}
		else {
			if(glass_pos_X<glass_pos_limit_left) {
				glass_pos_X=glass_pos_limit_left;
				dx=0;
			}
			if(glass_pos_X>glass_pos_limit_right) {
				glass_pos_X=glass_pos_limit_right;
				dx=0;
			}
		}
		
	}




private int mBgTexture;
private int mainTexture;
private int itembgTexture;
private int itemALLTexture;

private int mCopyrightTexture;

}

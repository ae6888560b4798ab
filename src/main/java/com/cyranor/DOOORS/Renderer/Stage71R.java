/*
 * Draws a 640x960 stage scene with OpenGL ES 1.x in which four carts cross the screen one after
 * another, beside four tinted levers, an item bar and smoke particles. onSurfaceCreated loads the
 * textures and onSurfaceChanged fits a 2:3 letterboxed viewport into Global. Each onDrawFrame then
 * sets that viewport and an orthographic projection and calls renderMain. renderMain rereads item
 * states from XMLManager, emits smoke when gan_state is 1 and advances the moving cart through
 * bike_action before drawing. Outside code drives the public fields such as opendoor, gan_state
 * and soud_allow_all, and calls tap_saime to cycle a lever's colour.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Assets;
import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem_gan_smog;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage71R  implements GLSurfaceView.Renderer {

	/**
	 * Atlas size in pixels; pixel rectangles are divided by these to get texture coordinates, e.g.
	 * 644/1024 ≈ 0.629.
	 */
	private float textureX = 1024;
	private float textureY = 2048;

	//テクスチャ(画像)
    private int mBgTexture;
    /**
     * Texture handles returned by GraphicUtil.loadTexture; they are only valid after
     * onSurfaceCreated has run loadTextures.
     */
    private int itembgTexture;
    private int itemALLTexture;
    private int itemALL2Texture;
    private int itemALL3Texture;
    private int itemALL4Texture;
    private int mCopyrightTexture;

    private int mParticleTexture;

    //FPS
    private long mFpsCountStartTime = System.currentTimeMillis();
    private int mFramesInSecond = 0;
    private int mFps = 0;

    /**
     * Context used both for getResources in loadTextures and as the argument to every
     * XMLManager.read_xml call.
     */
    private Context Stage71;
    private ParticleSystem_gan_smog mParticleSystem;
	private FPSClass fps;

   	/**
   	 * When 1, renderMain skips the closed pillar piece and draws the open-door sprite instead.
   	 */
   	public int opendoor;
   	/**
   	 * Compared against 5, 18, 20 and 25 to choose the highlighted sprite for the matching item
   	 * slot.
   	 */
   	public int selectitem = 0;

   	/**
   	 * Item flags, overwritten from XML each frame: 1 draws the normal sprite, 2 the same sprite at
   	 * alpha 0.2, 0 (except item5) a different faded sprite, and any other value draws nothing.
   	 */
   	public int item5 = 1;
   	public int item18 = 1;
   	public int item20 = 1;
   	public int item25 = 1;

	/**
	 * Cart x positions; -400 starts a cart off the left edge, and bike_action puts it back there
	 * once it passes 1040.
	 */
	public float[] bike_pos = {-400, -400, -400, -400};
	public float[] bike_rotate = {0, 0, 0, 0};
	/**
	 * Per-cart speed in degrees of wheel turn per frame at 60 fps.
	 */
	private float[] bike_speed = {5, 25, 18, 10};
	/**
	 * Index of the single cart moved this frame; bike_action advances it 0→1→2→3→0.
	 */
	public int bike_state = 0;
	/**
	 * Lets the cart sound start only once per pass: cleared after starting it, set again when a
	 * cart resets.
	 */
	public int soudallow = 1;
	/**
	 * Per-lever index into switch_r/g/b, kept in 0..5 by tap_saime.
	 */
	public int[] switch_state = {0, 0, 0, 0};

	/**
	 * Six tint colours; index 0 is (1,1,1), so an untouched lever's overlay is drawn without tint.
	 */
	public float[] switch_r = {1, 1, 1, 0, 0, 0};
	public float[] switch_g = {1, 0, 0.78f, 0, 0, 0.58f};
	public float[] switch_b = {1, 0, 0, 0, 1, 0.06f};

	Random rand = Global.rand;
	/**
	 * Set to 1 by a caller to request one smoke burst at gan_pos_X/Y.
	 */
	public int gan_state = 0;
	public float gan_pos_X = 0f;
	public float gan_pos_Y = 0f;
	/**
	 * Master sound switch; bike_action plays nothing unless both this and soudallow are 1.
	 */
	public int soud_allow_all = 1;

	
	public Stage71R(Context context) {
		Stage71 = context;
		mParticleSystem = new ParticleSystem_gan_smog(15, 20);
		fps = new FPSClass(10);
	}
	
	//ゲーム画面の描画
	public void renderMain(GL10 gl){

		// These reads run every frame, so any value written to these public fields elsewhere is
		// replaced by the stored XML value.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage71);
		item5 = XMLManager.read_xml("item", "item5", Stage71);
		item18 = XMLManager.read_xml("item", "item18", Stage71);
		item20 = XMLManager.read_xml("item", "item20", Stage71);
		item25 = XMLManager.read_xml("item", "item25", Stage71);

	    	//FPS計測
	    	fps.calcFPS();

	        gl.glEnable(GL10.GL_BLEND);

	        // GL_ONE source factor is used for the scene sprites; blending is switched to
	        // GL_SRC_ALPHA before the item bar.
	        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

	        //煙発生
        	if(gan_state == 1){
        		// Emits five particles: position jittered ±0.25 around gan_pos, vx in ±0.25, vy in
        		// 1..1.5 and lifespan in 1..4.
        		for (int i = 0; i < 5; i++) {
        			float px = gan_pos_X + 0.5f * (rand.nextFloat() - 0.5f);
        			float py = gan_pos_Y + 0.5f * (rand.nextFloat() - 0.5f);
        			float vx       = 0.5f*(rand.nextFloat()-0.5f);
        			float vy       = 1.f+0.5f*rand.nextFloat();
        			float lifeSpan = 1f+3f*rand.nextFloat();
        			
        			mParticleSystem.add(px, py, lifeSpan, vx, vy);
        		}
        		// Reset so one request yields exactly one burst.
        		gan_state = 0;
        	}

	        //檻の百合
	        bike_action(bike_state);

	        //コピーライト表記
	        GraphicUtil.drawTexture(gl,320,50,640,100, mCopyrightTexture,0f,0f,0.625f,0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);

	        //背景
	        GraphicUtil.drawTexture(gl,320,540,160,300,mBgTexture,644/textureX,0/textureY,160/textureX,300/textureY,1.0f,1.0f,1.0f,1.0f);//柱UP
	        // The pillar pieces are drawn before the full background at 120, so they show only
	        // where that background sprite lets them through; order of these calls matters.
	        if(opendoor != 1){
	        GraphicUtil.drawTexture(gl,320,533,140,280,mBgTexture,0/textureX,724/textureY,140/textureX,280/textureY,1.0f,1.0f,1.0f,1.0f);//柱UP
	        }

	        GraphicUtil.drawTexture(gl,320,600,640,720, mBgTexture,0/textureX,0/textureY,640/textureX,720/textureY, 1.0f, 1.0f, 1.0f, 1.0f);//背景再び！
	        GraphicUtil.drawTexture(gl,320,870,560,100,mBgTexture,0/textureX,1745/textureY,560/textureX,100/textureY,1.0f,1.0f,1.0f,1.0f);//カウンター

	        //スイッチ押されてないている奴をうつす（レバー）
	        GraphicUtil.drawTexture(gl,75,586,88,120, mBgTexture,144/textureX,724/textureY,88/textureX,120/textureY,1.0f,1.0f,1.0f,1.0f);
	        // Base lever sprite repeated at x = 75, 164, 474 and 565; the tinted overlays below
	        // use the same positions.
	        GraphicUtil.drawTexture(gl,164,586,88,120, mBgTexture,144/textureX,724/textureY,88/textureX,120/textureY,1.0f,1.0f,1.0f,1.0f);
	        GraphicUtil.drawTexture(gl,474,586,88,120, mBgTexture,144/textureX,724/textureY,88/textureX,120/textureY,1.0f,1.0f,1.0f,1.0f);
	        GraphicUtil.drawTexture(gl,565,586,88,120, mBgTexture,144/textureX,724/textureY,88/textureX,120/textureY,1.0f,1.0f,1.0f,1.0f);
	        //スイッチ光ってる奴だけ上に上書き
	        GraphicUtil.drawTexture(gl,75,586,88,120,mBgTexture,236/textureX,724/textureY,88/textureX,120/textureY,switch_r[switch_state[0]],switch_g[switch_state[0]],switch_b[switch_state[0]],1.0f);//レバー
	        GraphicUtil.drawTexture(gl,164,586,88,120,mBgTexture,236/textureX,724/textureY,88/textureX,120/textureY,switch_r[switch_state[1]],switch_g[switch_state[1]],switch_b[switch_state[1]],1.0f);//レバー
	        GraphicUtil.drawTexture(gl,474,586,88,120,mBgTexture,236/textureX,724/textureY,88/textureX,120/textureY,switch_r[switch_state[2]],switch_g[switch_state[2]],switch_b[switch_state[2]],1.0f);//レバー
	        GraphicUtil.drawTexture(gl,565,586,88,120,mBgTexture,236/textureX,724/textureY,88/textureX,120/textureY,switch_r[switch_state[3]],switch_g[switch_state[3]],switch_b[switch_state[3]],1.0f);//レバー
	        GraphicUtil.drawTexture(gl,320,757,640,140,mBgTexture,328/textureX,724/textureY,640/textureX,140/textureY,1.0f,1.0f,1.0f,1.0f);//かべ
	        if(opendoor == 1){
	        	GraphicUtil.drawTexture(gl,228,525,80,320,mBgTexture,810/textureX,0/textureY,80/textureX,320/textureY,1,1,1,1);//扉open

	        }

	        //檻の百合(0~3);1st step---------------------------------
	        GraphicUtil.drawTexture(gl, 23.0f+bike_pos[0],378,440,200, mBgTexture,144/textureX,1536/textureY,440/textureX,200/textureY,1.0f,1.0f,1.0f,1.0f);//檻
	        // Each cart is a cage offset +23, wheels at pos-118 and pos+169 (y 356) and a body at
	        // y 446; push/translate/rotate/pop spins each wheel about its own centre without
	        // shifting the later absolute-coordinate draws.
	        gl.glPushMatrix();
	       		gl.glTranslatef(bike_pos[0]-118.0f, 356 ,0f);
	       		gl.glRotatef(bike_rotate[0], 0, 0, 1);
	       		GraphicUtil.drawTexture(gl, 0, 0, 140.0f,140.0f,  mBgTexture,808/textureX,1272/textureY,140/textureX,140/textureY,1.0f,1.0f,1.0f,1.0f);//車輪
	        gl.glPopMatrix();
	        gl.glPushMatrix();
	        	gl.glTranslatef(bike_pos[0]+169.0f, 356 ,0f);
	           	gl.glRotatef(bike_rotate[0], 0, 0, 1);
	           	GraphicUtil.drawTexture(gl, 0, 0, 140.0f,140.0f,  mBgTexture,0/textureX,1536/textureY,140/textureX,140/textureY,1.0f,1.0f,1.0f,1.0f);//車輪
	        gl.glPopMatrix();
	        GraphicUtil.drawTexture(gl, bike_pos[0],446, 400,260, mBgTexture,404/textureX,1272/textureY,400/textureX,260/textureY,1.0f,1.0f,1.0f,1.0f);//百合さん

	        // Same layout as cart 0; the four carts differ only in the body's atlas region.
	        GraphicUtil.drawTexture(gl, 23.0f+bike_pos[1],378,440,200, mBgTexture,144/textureX,1536/textureY,440/textureX,200/textureY,1.0f,1.0f,1.0f,1.0f);//檻
	        gl.glPushMatrix();
	       		gl.glTranslatef(bike_pos[1]-118.0f, 356 ,0f);
	       		gl.glRotatef(bike_rotate[1], 0, 0, 1);
	       		GraphicUtil.drawTexture(gl, 0, 0, 140.0f,140.0f,  mBgTexture,808/textureX,1272/textureY,140/textureX,140/textureY,1.0f,1.0f,1.0f,1.0f);//車輪
	        gl.glPopMatrix();
	        gl.glPushMatrix();
	        	gl.glTranslatef(bike_pos[1]+169.0f, 356 ,0f);
	           	gl.glRotatef(bike_rotate[1], 0, 0, 1);
	           	GraphicUtil.drawTexture(gl, 0, 0, 140.0f,140.0f,  mBgTexture,0/textureX,1536/textureY,140/textureX,140/textureY,1.0f,1.0f,1.0f,1.0f);//車輪
	        gl.glPopMatrix();
	        GraphicUtil.drawTexture(gl, bike_pos[1],446, 400,260, mBgTexture,0/textureX,1008/textureY,400/textureX,260/textureY,1.0f,1.0f,1.0f,1.0f);//百合さん

	        GraphicUtil.drawTexture(gl, 23.0f+bike_pos[2],378,440,200, mBgTexture,144/textureX,1536/textureY,440/textureX,200/textureY,1.0f,1.0f,1.0f,1.0f);//檻
	        gl.glPushMatrix();
	       		gl.glTranslatef(bike_pos[2]-118.0f, 356 ,0f);
	       		gl.glRotatef(bike_rotate[2], 0, 0, 1);
	       		GraphicUtil.drawTexture(gl, 0, 0, 140.0f,140.0f,  mBgTexture,808/textureX,1272/textureY,140/textureX,140/textureY,1.0f,1.0f,1.0f,1.0f);//車輪
	        gl.glPopMatrix();
	        gl.glPushMatrix();
	        	gl.glTranslatef(bike_pos[2]+169.0f, 356 ,0f);
	           	gl.glRotatef(bike_rotate[2], 0, 0, 1);
	           	GraphicUtil.drawTexture(gl, 0, 0, 140.0f,140.0f,  mBgTexture,0/textureX,1536/textureY,140/textureX,140/textureY,1.0f,1.0f,1.0f,1.0f);//車輪
	        gl.glPopMatrix();
	        GraphicUtil.drawTexture(gl, bike_pos[2],446, 400,260, mBgTexture,404/textureX,1008/textureY,400/textureX,260/textureY,1.0f,1.0f,1.0f,1.0f);//百合さん

	        GraphicUtil.drawTexture(gl, 23.0f+bike_pos[3],378,440,200, mBgTexture,144/textureX,1536/textureY,440/textureX,200/textureY,1.0f,1.0f,1.0f,1.0f);//檻
	        gl.glPushMatrix();
	       		gl.glTranslatef(bike_pos[3]-118.0f, 356 ,0f);
	       		gl.glRotatef(bike_rotate[3], 0, 0, 1);
	       		GraphicUtil.drawTexture(gl, 0, 0, 140.0f,140.0f,  mBgTexture,808/textureX,1272/textureY,140/textureX,140/textureY,1.0f,1.0f,1.0f,1.0f);//車輪
	        gl.glPopMatrix();
	        gl.glPushMatrix();
	        	gl.glTranslatef(bike_pos[3]+169.0f, 356 ,0f);
	           	gl.glRotatef(bike_rotate[3], 0, 0, 1);
	           	GraphicUtil.drawTexture(gl, 0, 0, 140.0f,140.0f,  mBgTexture,0/textureX,1536/textureY,140/textureX,140/textureY,1.0f,1.0f,1.0f,1.0f);//車輪
	        gl.glPopMatrix();
	        GraphicUtil.drawTexture(gl, bike_pos[3],446, 400,260, mBgTexture,0/textureX,1272/textureY,400/textureX,260/textureY,1.0f,1.0f,1.0f,1.0f);//百合さん
	        //------------------------------------------------to here
	        gl.glEnable(GL10.GL_BLEND);
	        // Standard alpha blending for the item bar, its icons and the particles.
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	        GraphicUtil.drawTexture(gl,320,170,640,140, itembgTexture,0.078125f,0f,0.625f,0.2734375f, 1f, 1f, 1f, 1f);

	        // Slots from left: item20 at x 76, item25 at 198, item18 at 320, a fixed faded icon at
	        // 442 and item5 at 564; a selected slot whose item is 1 uses the highlighted atlas
	        // cell.
	        if(selectitem == 20 && item20 == 1){
	        	GraphicUtil.drawTexture(gl,76,170, 100,100, itemALL3Texture,0.609375f,0.40625f,0.1953125f ,0.390625f, 1f, 1f, 1f, 1f);
	        }
	        else if(item20 == 1){
	        	GraphicUtil.drawTexture(gl,76,170, 100,100, itemALL3Texture,0.40625f,0.40625f,0.1953125f ,0.390625f, 1f, 1f, 1f, 1f);
	        }
	        else if(item20 == 2){
	        GraphicUtil.drawTexture(gl,76,170, 100,100, itemALL3Texture,0.40625f,0.40625f,0.1953125f ,0.390625f, 1f, 1f, 1f, 0.2f);
	        }
	        else if(item20 == 0){
	        GraphicUtil.drawTexture(gl,76,170, 100,100, itemALL2Texture,0.41015625f,0f,0.1953125f ,0.1953125f, 1f, 1f, 1f, 0.2f);
	        }

	        if(selectitem == 25 && item25 == 1){
	        GraphicUtil.drawTexture(gl,198,170, 100,100, itemALL4Texture,0.203125f,0.40625f,0.1953125f ,0.1953125f, 1f, 1f, 1f, 1f);
	        }
	        else if(item25 == 1){
	        GraphicUtil.drawTexture(gl,198,170, 100,100, itemALL4Texture,0f,0.40625f,0.1953125f ,0.1953125f, 1f, 1f, 1f, 1f);
	        }
	        else if(item25 == 2){
		        GraphicUtil.drawTexture(gl,198,170, 100,100, itemALL4Texture,0f,0.40625f,0.1953125f ,0.1953125f, 1f, 1f, 1f, 0.2f);
		        }
	        else if(item25 == 0){
        		GraphicUtil.drawTexture(gl,198,170, 100,100, itemALL4Texture,0f,0f,0.1953125f ,0.1953125f, 1f, 1f, 1f, 0.2f);
	        }


	        if(selectitem == 18 && item18 == 1){
	        	GraphicUtil.drawTexture(gl, 320, 170, 100,100, itemALL3Texture,0.609375f,0f,0.1953125f ,0.390625f, 1f, 1f, 1f, 1f);
	        }
	        else if(item18 == 1){
	        	GraphicUtil.drawTexture(gl, 320, 170, 100,100, itemALL3Texture,0.40625f,0f,0.1953125f ,0.390625f, 1f, 1f, 1f, 1f);
	        	}
	        else if(item18 == 2){
	        	GraphicUtil.drawTexture(gl, 320, 170, 100,100, itemALL3Texture,0.40625f,0f,0.1953125f ,0.390625f, 1f, 1f, 1f, 0.2f);
	        	}
	        else if(item18 == 0){
	        	GraphicUtil.drawTexture(gl, 320, 170, 100,100,itemALL2Texture,0f,0.6152344f,0.1953125f ,0.1953125f, 1f, 1f, 1f, 0.2f);
	        }

	        // Always drawn at alpha 0.2; the (50f / 50f) factors equal 1 and leave the size
	        // unchanged.
	        GraphicUtil.drawTexture(gl,442,170, 100,100, itemALL4Texture,0.40625f,0.203125f,0.1953125f * (50f / 50f),0.1953125f* (50f / 50f), 1f, 1f, 1f, 0.2f);

	        if(selectitem == 5 && item5 == 1){
	        GraphicUtil.drawTexture(gl,564,170, 100,100, itemALLTexture,0.20507812f,0.41015625f,0.1953125f * (50f / 50f),0.1953125f* (50f / 50f), 1f, 1f, 1f, 1f);
	        }
	        else if(item5 == 1){
	        GraphicUtil.drawTexture(gl,564,170, 100,100, itemALLTexture,0f,0.41015625f,0.1953125f * (50f / 50f),0.1953125f* (50f / 50f), 1f, 1f, 1f, 1f);
	        }
	        // item5 cannot be both 1 and 2, so this plain if acts like the else-if chains above;
	        // item5 == 0 draws nothing.
	        if(item5 == 2){
	        	GraphicUtil.drawTexture(gl,564,170, 100,100, itemALLTexture,0f,0.41015625f,0.1953125f * (50f / 50f),0.1953125f* (50f / 50f), 1f, 1f, 1f, 0.2f);
	        }


	        // Particles are advanced before drawing, so particles added this frame are updated
	        // once before they first appear.
	        mParticleSystem.update();
	        
	        gl.glEnable(GL10.GL_BLEND);

	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	        mParticleSystem.draw(gl,mParticleTexture);

	        /* ブレンドを無効に戻す */
	        gl.glDisable(GL10.GL_BLEND);
	}
	
	
	@Override
    public void onDrawFrame(GL10 gl) {

        // Uses the letterbox rectangle stored by onSurfaceChanged, so the 640x960 scene keeps its
        // 2:3 shape.
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Maps x 0..640 and y 0..960 onto the viewport with y up; all drawTexture coordinates
        // above are in these units.
        gl.glOrthof(0f, 640f, 0f, 960f, 0.5f, -0.5f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Only the colour buffer is cleared; nothing here enables depth testing.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		renderMain(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    	// 2:3の比率で画面に収まる最大サイズを求める
    	int mWidth = 0;
    	int mHeight = 0;
    	for(;;){
    		// Grows by 2x3 steps until either limit would be passed; e.g. a 1080x1920 surface
    		// gives 1080x1620, then offsets X 0 and Y (1920-1620)/2 = 150.
    		if(!(mWidth + 2 <= width && mHeight + 3 <= height)) break;
    		mWidth = mWidth + 2;
    		mHeight = mHeight + 3;
    	}
    	Global.mWidth = mWidth;
        Global.mHeight = mHeight;
        Global.mOffsetX = (int)((width - Global.mWidth)/2);
        Global.mOffsetY = (int)((height - Global.mHeight)/2);

        // Publishes the GL handle through Global for use outside this renderer.
        Global.gl = gl;

    }

    /**
     * Needs a current GL context, which is why it is called from onSurfaceCreated rather than the
     * constructor.
     */
    private void loadTextures(GL10 gl){

        Resources r = this.Stage71.getResources();

        mBgTexture = GraphicUtil.loadTexture(gl,r,R.drawable.stage71);
        itembgTexture = GraphicUtil.loadTexture(gl, r, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, r, R.drawable.item);
        itemALL2Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item2nd);
        itemALL3Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item3);
        itemALL4Texture = GraphicUtil.loadTexture(gl, r, R.drawable.item4);
        mCopyrightTexture = GraphicUtil.loadTexture(gl,r,R.drawable.copyright);

        mParticleTexture = GraphicUtil.loadTexture(gl, r, R.drawable.smoggray);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        gl.glShadeModel(GL10.GL_FLAT);

        loadTextures(gl);
    }
    
    /**
     * Cycles the lever's colour index 0→1→…→5→0; sidx must be 0..3 or the array access throws.
     */
    public void tap_saime(int sidx){
    	if (switch_state[sidx] < 5) {
			switch_state[sidx] ++;
		}
		else {
			switch_state[sidx] = 0;
		}
    }
    
    /**
     * bike_no must be 0..3; it indexes all three cart arrays.
     */
    public void bike_action(int bike_no){

    	//FPSに応じて移動量を補正
    	if(fps.getFPS() > 10 && fps.getFPS() < 70){
    		bike_rotate[bike_no] -= bike_speed[bike_no] * (60f / fps.getFPS());
    		// Distance is degrees turned times 314/360, so one full wheel turn moves the cart 314
    		// units.
    		bike_pos[bike_no] += bike_speed[bike_no]/360.0f * (float)314.0 * (60f / fps.getFPS());
    	}
    	else{
    		bike_rotate[bike_no] -= bike_speed[bike_no];
	        bike_pos[bike_no] += bike_speed[bike_no]/360.0f * (float)314.0;
    	}

        // Starts the cart's own sound once, then clears soudallow so later frames of the same pass
        // stay silent.
        if(soudallow == 1 && soud_allow_all == 1){
	        	switch (bike_no){
	        	case 0:
	        		Assets.bike04.start();
	        	break;
	        	case 1:
	        		Assets.bike01.start();
	        		break;
	        	case 2:
	        		Assets.bike02.start();
	        		break;
	        	case 3:
	        		Assets.bike03.start();
	        		break;
	        	}
	        	soudallow = 0;
        }

        // 1040 is well past the 640-wide screen; the cart resets to -400 and bike_state hands
        // motion to the next cart, wrapping 3 back to 0.
        if(bike_pos[bike_no] > 520 * 2){
        	bike_pos[bike_no] = -400;
        	soudallow = 1;
        	switch (bike_no){
        	case 0:
        		bike_state = 1;
        		break;
        	case 1:
            	bike_state = 2;
            	break;
        	case 2:
            	bike_state = 3;
            	break;
        	case 3:
            	bike_state = 0;
            	break;
        	}
        }
    }

}

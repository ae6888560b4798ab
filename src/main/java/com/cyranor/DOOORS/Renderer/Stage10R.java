/*
 * Renders a door puzzle screen in a 640x960 virtual space, with a sumi sprite that rises, pauses
 * and falls, two trees that slide apart, a knob that turns, a door that slides up and fire
 * particles. Public methods set state flags and positions, and renderMain advances each animation
 * from those flags every frame, scaling every step by 60/fps so the speed holds across frame
 * rates. item4 and selectitem are reread from the XML store each frame to choose which item
 * sprites to draw. The surface callbacks compute the shared viewport and reload textures.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.ParticleSystem;
import com.cyranor.framework.XMLManager;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Stage10R implements GLSurfaceView.Renderer{
	private Context Stage10;
	private FPSClass fps;
	
	private int mBgTexture;
	private int itembgTexture;
	private int itemALLTexture;
	private int mParticleTexture;
	private int mCopyrightTexture;
    private int kirakira;
	
	/**
	 * 0 closed, 1 sliding open; set by opendoor().
	 */
	public int opendoor = 0;
    private int doornobu = 0;
    double dx = 0.0f;
    float kira_alpha = 0;
    float kira_rotate = 0;
    int  fade = 0;
    int item4 = 0;
    int selectitem = 0;

    /**
     * 0 no knob drawn, 1 knob drawn fixed, 2 knob turning.
     */
    public int sethandle = 0;
	/**
	 * Degrees of knob turn, running down to -720, which is two full turns.
	 */
	float handlerotate = 0;
	/**
	 * Frame-scaled counter for the pause at the top of the sumi motion.
	 */
	private float sumiactionstop = 0;
    
    /**
     * Sumi motion state: 0 idle, 1 rising, 2 paused, 3 falling, advanced by the sumimove methods.
     */
    public int sumiaction = 0;
    /**
     * Y of the sumi sprite, held between 340 and 450 by the move methods.
     */
    public float sumiposition = 340;
    
    /**
     * X of the first tree; taptree shifts the trees 10 units per call with no limit.
     */
    public float treeposition1 = 128;
    public float treeposition2 = 512;
    
    /**
     * Y of the door centre; it rises from 533 and stops at 773.
     */
    public float doorposition = 533;


    
    /**
     * While this is 0, one fire particle is spawned per frame.
     */
    public int firestop = 0;
    
    int OpenStartTime = 0;
    float passedTime = 0.0f;
    
    private ParticleSystem mParticleSystem;

    Random rand = Global.rand;

	public Stage10R(Context context){
		this.Stage10 = context;
        this.mParticleSystem = new ParticleSystem(700, 100);
		this.fps = new FPSClass(1);
	}

	public void renderMain(GL10 gl)
    {

        fps.calcFPS();	//FPS計算してちゃんと制御できるようにする

		// item4 decides where the key appears: in the scene at 0, in the item bar at 1, faded in
		// the bar at 2.
		item4 = XMLManager.read_xml("item", "item4",Stage10);
        selectitem = XMLManager.read_xml("item", "selectitem",Stage10);

        //扉を開く

        if(sumiaction==1){
        	//上がる
            sumimoveup();
        }
        // The three checks run in order within the same frame, so a state change made by one step
        // is acted on at once. When rising reaches 450 and sets 2, sumimovestop also runs in that
        // frame.
        if(sumiaction==2){
        	//止める
            sumimovestop();
        }
        if(sumiaction==3){
            //降りる
        	sumimovedown();
        }

        // 1.3 units per frame at 60 fps, so the 240-unit climb from 533 to 773 takes about 185
        // frames, near 3 seconds. A step can pass 773 for one frame before the next branch clamps
        // it.
        if(opendoor==1 && doorposition<773){	//開けたとき
    		doorposition =(float) (doorposition + (1.3*(60.0f/(float)fps.getFPS())));
        }else if(opendoor==1 && doorposition>773){
        	doorposition = 773;
        }

        // 4 degrees per frame at 60 fps reaches -720 in 180 frames, about the same 3 seconds as
        // the door; the inner clamp stops it at exactly -720.
        if(sethandle==2 && handlerotate>-720){ 	//回したとき
        	handlerotate = handlerotate-(float)(4.0f*(60.0f/(float)fps.getFPS()));
			if (handlerotate < -720) {
				handlerotate = -720;
			}
		}
        

        
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        


		GraphicUtil.drawTexture(gl, 320, 50, 640, 100, mCopyrightTexture, 0.0f, 0.0f, 0.625f, 0.78125f, 1.0f, 1.0f, 1.0f, 1.0f);//copyright
		GraphicUtil.drawTexture(gl, 320, 540, 160, 300, mBgTexture, 0.629882812f, 0.0f, 0.15625f, 0.146484375f, 1.0f, 1.0f, 1.0f, 1.0f);//the background in door
		GraphicUtil.drawTexture(gl, 320, doorposition, 140, 280, mBgTexture, 0.7910156f, 0.0f, 0.136718750f, 0.136718750f, 1.0f, 1.0f, 1.0f, 1.0f);//the door

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		GraphicUtil.drawTexture(gl, 320, 600, 640, 720, mBgTexture, 0.0f, 0.0f, 0.625f, 0.3515625f, 1.0f, 1.0f, 1.0f, 1.0f);//door frame
		

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //ノブと鍵穴
		GraphicUtil.drawTexture(gl, 120, 758, 100, 100, mBgTexture, 0.310546875f, 0.514648438f, 0.09765625f, 0.048828125f, 1.0f, 1.0f, 1.0f, 1.0f);//keyhole1
		GraphicUtil.drawTexture(gl, 120, 492, 100, 100, mBgTexture, 0.310546875f, 0.514648438f, 0.09765625f, 0.048828125f, 1.0f, 1.0f, 1.0f, 1.0f);//keyhole2
		GraphicUtil.drawTexture(gl, 520, 758, 100, 100, mBgTexture, 0.310546875f, 0.514648438f, 0.09765625f, 0.048828125f, 1.0f, 1.0f, 1.0f, 1.0f);//keyhole3
		GraphicUtil.drawTexture(gl, 520, 626, 100, 100, mBgTexture, 0.310546875f, 0.514648438f, 0.09765625f, 0.048828125f, 1.0f, 1.0f, 1.0f, 1.0f);//keyhole4
		GraphicUtil.drawTexture(gl, 520, 492, 100, 100, mBgTexture, 0.310546875f, 0.514648438f, 0.09765625f, 0.048828125f, 1.0f, 1.0f, 1.0f, 1.0f);//keyhole5
		GraphicUtil.drawTexture(gl, 120, 626, 100, 100, mBgTexture, 0.784179688f, 0.3540039f, 0.09765625f, 0.048828125f, 1.0f, 1.0f, 1.0f, 1.0f);//keyholemaster

        //tree box-------------------------------------------------------------------------------------
		GraphicUtil.drawTexture(gl, 320, 758, 148, 100, mBgTexture, 0.16113281f, 0.514648438f, 0.144531250f, 0.048828125f, 1.0f, 1.0f, 1.0f, 1.0f);//treebox back
		GraphicUtil.drawTexture(gl, treeposition1, 538, 148, 324, mBgTexture, 0.0f, 0.3540039f, 0.144531250f, 0.158203125f, 1.0f, 1.0f, 1.0f, 1.0f);//tree1

		gl.glPushMatrix();
		// Rotating 180 degrees about the y axis after moving to the tree's position mirrors the
		// second tree sideways about its own centre, so one texture region serves both trees.
		gl.glTranslatef(treeposition2, 538, 0);
		gl.glRotatef(180, 0, 1, 0);
		GraphicUtil.drawTexture(gl, 0, 0, 148, 324, mBgTexture, 0.0f, 0.3540039f, 0.144531250f, 0.158203125f, 1.0f, 1.0f, 1.0f, 1.0f);//tree2
		gl.glPopMatrix();
		//tree box end----------------------------------------------------------------------------------


		if(sethandle==1){
			//ノブが外れた
			GraphicUtil.drawTexture(gl, 120, 626,  160, 160, mBgTexture, 0.0f, 0.514648438f, 0.15625f, 0.078125f, 1.0f, 1.0f, 1.0f, 1.0f);//doorknobumaster
		}
		
		// The turning knob is drawn at the same pivot and size as the fixed one in state 1,
		// rotated about its centre.
		if(sethandle==2){
			//ノブが回る
			gl.glPushMatrix();	//描画を回転させる
			gl.glTranslatef(120, 626, 0);	//ノブの位置に移動
			gl.glRotatef(handlerotate*1, 0, 0, 1);	//そのノブを回す
			GraphicUtil.drawTexture(gl, 0, 0,  160, 160, mBgTexture, 0.0f, 0.514648438f, 0.15625f, 0.078125f, 1.0f, 1.0f, 1.0f, 1.0f);//doorknobumaster
			gl.glPopMatrix();	//描画の回転終わり
		}

		GraphicUtil.drawTexture(gl, 320, 312, 480, 140, mBgTexture, 0.149414062f, 0.3540039f, 0.46875f, 0.068359375f, 1.0f, 1.0f, 1.0f, 1.0f);//keyholeplane

		// While item4 is 0 the key is still drawn in the scene rather than in the bar.
		if(item4==0){
			GraphicUtil.drawTexture(gl, 320, 340, 100, 80, mBgTexture, 0.413085938f, 0.514648438f, 0.09765625f, 0.0390625f, 1.0f, 1.0f, 1.0f, 1.0f);//stonekey1
		}
		
		// The sumi y follows sumiposition, which the move methods keep between 340 and 450.
		GraphicUtil.drawTexture(gl, 320,  sumiposition, 160, 100, mBgTexture, 0.623046875f, 0.3540039f, 0.156250f, 0.048828125f, 1.0f, 1.0f, 1.0f, 1.0f);//sumi

        if(firestop==0) {
            // Each spawn lands within 35 units of x 320 and 5 units of y 320, with speed 40 to 140
            // and angle 0 to 4. velX points back toward the centre line: a spawnX of 355 gives
            // -35/640, about -0.055.
            float angle = rand.nextFloat() * 4.0f;
            float spawnX = 320f + (rand.nextFloat() - 0.5f) * 70;
            float spawnY = 320f + (rand.nextFloat() - 0.5f) * 10.0f;
            float speed = 40.0f + rand.nextFloat() * 100.0f;
            float velX = -(spawnX - 320f);
            velX /= 640f;
            this.mParticleSystem.add(spawnX, spawnY, speed, velX, angle);
        }

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        //draw the itemdisplay
        GraphicUtil.drawTexture(gl, 320, 170, 640, 140, itembgTexture, 0.078125f, 0.0f, 0.625f, 0.2734375f, 1.0f, 1.0f, 1.0f, 1.0f);//draw ITEM hokan bg
        GraphicUtil.drawTexture(gl, 76, 170, 100, 100, itemALLTexture, 0.0f, 0.0f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);//draw ITEM hokan
        GraphicUtil.drawTexture(gl, 198, 170, 100, 100, itemALLTexture, 0.41015625f, 0.0f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);//draw ITEM hokan

        if(selectitem==3) {

            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture, 0.205078125f, 0.205078125f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);//draw ITEM1

        }else{

            GraphicUtil.drawTexture(gl, 320, 170, 100, 100, itemALLTexture, 0.0f, 0.205078125f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);//draw ITEM1

        }

        //draw the selectitem4
        if(selectitem==4&&item4==1){
            // With item4 at 1 the key shows in the bar, using the highlighted sprite when item 4
            // is selected; at 2 it is drawn faded with alpha 0.2.
            GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 0.615234375f, 0.205078125f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);//draw ITEM4 hokan
        }else if(item4==1){
            GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 0.41015625f, 0.205078125f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 1.0f);//draw ITEM4 hokan
        }else if(item4==2){
            GraphicUtil.drawTexture(gl, 442, 170, 100, 100, itemALLTexture, 0.41015625f, 0.205078125f, 0.1953125f, 0.1953125f, 1.0f, 1.0f, 1.0f, 0.2f);//draw ITEM4 hokan
        }
        gl.glDisable(GL10.GL_BLEND);



        //パーティクル描画
        this.mParticleSystem.update();
        gl.glEnable(GL10.GL_BLEND);
        // Additive blending with GL_ONE makes overlapping particles brighter; drawing them last
        // puts them over everything else.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        this.mParticleSystem.draw(gl, this.mParticleTexture);
        gl.glDisable(GL10.GL_BLEND);


	}

    public void onDrawFrame(GL10 gl)
    {

        //画面の描画
        gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth, Global.mHeight);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Fixed 640x960 virtual space for every drawTexture coordinate, independent of the screen
        // size.
        gl.glOrthof(0f, 640f, 0f, 960f, 0.5f, -0.5f);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        renderMain(gl);

    }

    /** Surfaceが変更された際に呼び出されるメソッド（多分） */
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {

        //画面サイズ計算（2:3の比率で広げる）
        int optimalWidth = 0;
        int optimalHeight = 0;
        // Grows a 2:3 box, matching the 640:960 projection, until either side would pass the
        // surface.
        while((optimalWidth + 2 <= width) && (optimalHeight + 3 <= height)){

            optimalWidth += 2;
            optimalHeight += 3;

        }

        Global.mWidth = optimalWidth;
        Global.mHeight = optimalHeight;


        //表示オフセット調整
        Global.mOffsetX = (int) ((width-optimalWidth)/2);
        Global.mOffsetY = (int) ((height-optimalHeight)/2);

        Global.gl = gl;

    }

    /** Surfaceが生成された際に呼び出されるメソッド */
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // フラットシェーディング
        gl.glShadeModel(GL10.GL_FLAT);
        
        // Runs on each new GL context, so textures lost with an old context are recreated here.
        loadTextures(gl);

    }
	
	
	private void loadTextures(GL10 gl) {
		Resources res = Stage10.getResources();
		mBgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.stage10);
        itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
        itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		mParticleTexture = GraphicUtil.loadTexture(gl, res, R.drawable.particle);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);
	}

	/**
	 * Starts the knob turn and the door slide together in one call.
	 */
	public void opendoor(){
		sethandle = 2;
		opendoor = 1;
	}

	/**
	 * 1 moves the left tree left and 2 moves the right tree right; other values do nothing.
	 */
	public void taptree(int taptree){

		   if(taptree==1){
			   treeposition1 = treeposition1 - 10;
		   }
		   if(taptree==2){
			   treeposition2 = treeposition2 + 10;
		   }
	}
	
	/**
	 * Starts the rise; renderMain then runs the rise, pause and fall in turn.
	 */
	public void sumimove(){
		sumiaction = 1;
	}
	
	public void sumimoveup(){
		// 8 units per frame at 60 fps covers the 110 units from 340 to 450 in about 14 frames. An
		// overshoot is clamped to 450 on the next call as the state switches to the pause.
		if(sumiposition<450){	//450まで上げたところで止める
			sumiposition = (sumiposition + (float)(8*(60.0f/(float)fps.getFPS())));
		}else{
			sumiaction = 2;
			sumiposition = 450;
		}
	}
	public void sumimovedown(){
		// Mirrors the rise; reaching 340 sets state 0, so the sprite rests until sumimove is
		// called again.
		if(sumiposition>340){	//340まで下げたところで止める
			sumiposition =  sumiposition - (float)(8*(60.0f/(float)fps.getFPS()));
		}else{
			sumiaction = 0;
			sumiposition = 340;
		}
	}
	public void sumimovestop(){
		if(sumiactionstop < 60){	//カウントが60になるまで止める
			// At 60 fps it adds 1 per frame, so the hold lasts about 60 frames; at 30 fps it adds 2
			// per frame.
			sumiactionstop =  sumiactionstop + (float)(1*(60.0f/(float)fps.getFPS()));
		}else{
			// After the pause the counter resets, so the next cycle pauses for the full count
			// again.
			sumiaction = 3;
			sumiactionstop = 0;
		}
	}

}

/*
 * Draws one puzzle room as an OpenGL ES renderer: a 2:3 letterboxed viewport is fitted to the
 * surface, a 640x960 orthographic space is set up each frame, and renderMain layers the door,
 * circuit, stains, two ten-position switch dials and an item bar from sprite sheets. Textures are
 * loaded into fields once the GL surface exists. renderMain reads the item states from XMLManager
 * on every frame, so values stored there show up on the next draw. Public fields such as opendoor,
 * switchcount, yogorestate and the blacklight values choose which sprites are drawn, where and at
 * what alpha; within this class only tapsw changes any of them, by stepping a dial. The viewport
 * size and offset pass from onSurfaceChanged to onDrawFrame through static fields of Global.
 */
package com.cyranor.DOOORS.Renderer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.cyranor.DOOORS.Global;
import com.cyranor.DOOORS.R;
import com.cyranor.framework.FPSClass;
import com.cyranor.framework.GraphicUtil;
import com.cyranor.framework.XMLManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls onSurfaceCreated, then onSurfaceChanged, then onDrawFrame repeatedly, which
 * is the order the texture ids and the Global viewport fields rely on.
 */
public class Stage44R implements GLSurfaceView.Renderer {

	/**
	 * Context used both to load drawable resources and as the source passed to every XMLManager
	 * read.
	 */
	private Context Stage44;

	/**
	 * Frame-rate tracker updated once per renderMain; its current rate sets how many frames the
	 * soundallow countdown lasts.
	 */
	private FPSClass fps;

	// for texture.
	private int mBgTexture;
	/**
	 * Each texture field holds the GL texture name returned by GraphicUtil.loadTexture and is only
	 * filled in once onSurfaceCreated has run.
	 */
	private int itemALLTexture;
	private int itembgTexture;
	private int itemALL2Texture;
	private int mCopyrightTexture;
	private int yogoreTex;

	int pullstats = 0;
	int pullup = 0;

	/**
	 * Pixel size of the stage44 sheet; dividing pixel offsets by these gives normalized texture
	 * coordinates, e.g. 645/1024 ≈ 0.63 for the left edge of the door frame.
	 */
	private float textureX = 1024;
	private float textureY = 2048;

	public int tapswitch[] = { 0, 0, 0, 0, 0, 0 };
	public int opendoor;
	/**
	 * Overwritten from XMLManager at the start of every frame, as are item5 to item14, so the
	 * values assigned here are replaced before any drawing uses them.
	 */
	public int selectitem = 0;
	/**
	 * Dial positions for the left (index 0) and right (index 1) switch; renderMain draws a dial
	 * only for values 0 to 9, and tapsw keeps them in that range.
	 */
	public int switchcount[] = { 0, 0 };
	public int item5 = 1;
	public int item11 = 1;
	public int item12 = 1;
	/**
	 * In the item bar, state 1 draws a slot at full alpha and 2 draws it at 0.2 alpha; for item14,
	 * 0 also draws its sprite in the room.
	 */
	public int item14 = 0;

	public float blacklight_X = 0.0f;
	public float blacklight_Y = 0.0f;
	/**
	 * The overlay at blacklight_X, blacklight_Y is drawn only when this equals exactly 1.0f.
	 */
	public float blacklight_state = 0.0f;

	public float yogoreX[] = { 50.0f, 100.0f, 180.0f, 500.0f, 450.0f, 570.0f };
	public float yogoreY[] = { 740.0f, 650.0f, 460.0f, 800.0f, 650.0f, 490.0f };
	/**
	 * Per-stain fade step: each stain is drawn with alpha 1 - 0.1 * state, so 0 is opaque, 4 gives
	 * 0.6 and 10 gives 0.
	 */
	public int yogorestate[] = { 0, 0, 0, 0, 0, 0 };
	
	/**
	 * Zero means idle; any nonzero value starts a frame countdown in renderMain that returns it to
	 * 0 after about 1.2 seconds.
	 */
	public int soundallow=0;

	public Stage44R(Context context) {
		Stage44 = context;
		fps = new FPSClass(1 << 0);
	}

	/**
	 * Render the scene.
	 */
	public void renderMain(GL10 gl) {

		// Reading these every frame keeps the item bar in step with values written through
		// XMLManager, without any notification.
		selectitem = XMLManager.read_xml("item", "selectitem", Stage44);
		item5 = XMLManager.read_xml("item", "item5", Stage44);
		item11 = XMLManager.read_xml("item", "item11", Stage44);
		item12 = XMLManager.read_xml("item", "item12", Stage44);
		item14 = XMLManager.read_xml("item", "item14", Stage44);

		// Calculate the FPS.
		fps.calcFPS();

		// Example: at 30 FPS the limit is 36, so a value set to 1 counts up for 36 frames and
		// becomes 0 once it reaches 37.
		if (soundallow != 0) {
			soundallow++;
			if (soundallow > fps.getFPS()*1.2f) {
				soundallow=0;
			}
		}

		// Enable blending
		gl.glEnable(GL10.GL_BLEND);
		// GL_ONE as the source factor treats sprite colors as already multiplied by their alpha;
		// the mode is switched to GL_SRC_ALPHA wherever a sprite's own alpha must fade it.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Draw
		GraphicUtil.drawTexture(
				gl,
				320.0f,
				50.0f,
				640.0f,
				100.0f,
				mCopyrightTexture,
				0/ textureX,
				0/textureY,
				640/ textureX,
				(float)400/512f,
				1.0f,
				1.0f,
				1.0f,
				1.0f
				);
		
		//door
	GraphicUtil.drawTexture(
				gl,
				320.0f,
				540.0f,
				160.0f,
				300.0f,
				mBgTexture,
				645/ textureX,
				0/textureY,
				160/ textureX,
				(float)300/textureY,
				1.0f,
				1.0f,
				1.0f,
				1.0f
				);

		// With opendoor at 0 the closed panel covers the frame; at 1 the open panel is drawn later
		// in the frame instead, and other values draw neither.
		if (opendoor == 0) {
			//door
		GraphicUtil.drawTexture(
					gl,
					320.0f,
					533.0f,
					140.0f,
					280.0f,
					mBgTexture,
					0/ textureX,
					725/textureY,
					140/ textureX,
					(float)280/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f
					);

		}
		
		// Straight alpha for the spotlight, which is drawn after the door so it lies over it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//spot light
	GraphicUtil.drawTexture(
				gl,
				320.0f,
				600.0f,
				640.0f,
				720.0f,
				mBgTexture,
				0/ textureX,
				0/textureY,
				640/ textureX,
				(float)720/textureY,
				1.0f,
				1.0f,
				1.0f,
				1.0f
			);
		
		// Back to premultiplied blending for the item14 pickup and the circuit art.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//item14
		if (item14 == 0) {
			// The pickup is drawn in the room only while item14 is 0; the bottom slot reads the
			// same value.
			GraphicUtil
					.drawTexture(gl, 35.0f,
							 396.0f,
							 80.0f,
							 80.0f,
							 mBgTexture,
							 827/ textureX, 
							 725/textureY, 
							 80/ textureX,
							 (float)80/textureY,
							 1.0f,
							 1.0f,
							 1.0f,
							 1.0f
							 );
		}
		// Draw stage44(electro circuit)
		GraphicUtil.drawTexture(
				gl,
				322.0f,
				628.0f,
				580.0f,
				440.0f,
				mBgTexture,
				145/ textureX,
				725/textureY,
				580/ textureX,
				(float)440/textureY,
				1.0f,
				1.0f,
				1.0f,
				1.0f
				);
		// Straight alpha is needed because the stains fade through their alpha argument; under
		// GL_ONE their color would still be added at full strength even at alpha 0.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		//yogore
		GraphicUtil
				.drawTexture(
						gl,
						 50.0f,
						 740.0f,
						 94.0f,
						 74.0f,
						 yogoreTex,
						 (float)0x3/256f,
						 (float)0x3/512f,
						 (float)94 / 256f,
						 (float)74 / 512f,
						 1.0f,
						 1.0f,
						 1.0f,
						(1.0f - (float) yogorestate[0] * 0.1f)
						);

		// Each stain cuts its own rectangle from the 256x512 stain sheet, and its drawn size
		// equals that rectangle in pixels, so stains appear at 1:1 scale; the positions match
		// yogoreX and yogoreY.
		GraphicUtil
				.drawTexture(
						gl,
						 100.0f,
						 650.0f,
						 134.0f,
						 94.0f,
						 yogoreTex,
						 (float)108/256f,
						 (float)0x3/512f,
						 (float)134/256f,
						 (float)94/512f,
						 1.0f,
						 1.0f,
						 1.0f,
						(1.0f - (float) yogorestate[1] * 0.1f)
						);
		

		GraphicUtil
		.drawTexture(
				gl,
				 180.0f,
				 460.0f,
		 114.0f,
		 114.0f,
		 yogoreTex,
		 (float)0x3/256f,
		 (float)108/512f,
		 (float)114/256f,
		 (float)114/512f,
		 1.0f,
		 1.0f,
		 1.0f,
		(1.0f - (float) yogorestate[2] * 0.1f)
		);


		GraphicUtil
		.drawTexture(
				gl,
				 500.0f,
				 800.0f,
		 94.0f,
		 114.0f,
		 yogoreTex,
		 (float)128/256f,
		 (float)108/512f,
		 (float)94/256f,
		 (float)114/512f,
		 1.0f,
		 1.0f,
		 1.0f,
		(1.0f - (float) yogorestate[3] * 0.1f)
		);


		GraphicUtil
		.drawTexture(
				gl,
				 450.0f,
				 650.0f,
		 114.0f,
		 174.0f,
		 yogoreTex,
		 (float)0x3/256f,
		 (float)233/512f,
		 (float)114/256f,
		 (float)174/512f,
		 1.0f,
		 1.0f,
		 1.0f,
		(1.0f - (float) yogorestate[4] * 0.1f)
		);


		GraphicUtil
		.drawTexture(
				gl,
				 570.0f,
				 490.0f,
		 94.0f,
		 174.0f,
		 yogoreTex,
		 (float)128/256f,
		 (float)233/512f,
		 (float)94/256f,
		 (float)174/512f,
		 1.0f,
		 1.0f,
		 1.0f,
		(1.0f - (float) yogorestate[5] * 0.1f)
		);


		
		// Premultiplied again for the switch frames and dials, which all draw at full alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		//switch frame
		GraphicUtil
				.drawTexture(
						gl,
						128.0f,
						560.0f,
						104,
						104,
						mBgTexture,
						837/ textureX,
						1170/textureY,
						104/ textureX,
						(float)104/textureY,
						1.0f,
						1.0f,
						1.0f,						
						1.0f
						);
		//left switch
		if (switchcount[0] == 0) {
			// Position 0 uses its own cell at (912, 725); positions 1 to 9 step along the row at y
			// 1170 by 93 px, so position n starts at x = 93 * (n - 1), e.g. 4 gives 279.
			GraphicUtil
					.drawTexture(
							gl,
							128.0f,
							560.0f,
							88,
							88,
							mBgTexture,
							912/ textureX,
							725/textureY,
							88/ textureX,
							(float)88/textureY,
							1.0f,
							1.0f,
							1.0f,
							1.0f			
							);

		}
		if (switchcount[0] == 1) {
			GraphicUtil
					.drawTexture(
							gl,
							128.0f,
							560.0f,
							88,
							88,
							mBgTexture,
							0/ textureX,
							1170/textureY,
							88/ textureX,
							(float)88/textureY,
							1.0f,
							1.0f,
							1.0f,
							1.0f			
							);
		}
		if (switchcount[0] == 2) {
			GraphicUtil
					.drawTexture(
							gl,
							128.0f,
							560.0f,
							88,
							88,
							mBgTexture,
							93/ textureX,
							1170/textureY,
							88/ textureX,
							(float)88/textureY,
							1.0f,
							1.0f,
							1.0f,
							1.0f			
							);
		}
		if (switchcount[0] == 3) {
			GraphicUtil
					.drawTexture(
							gl,
							128.0f,
							560.0f,
							88,
							88,
							mBgTexture,
							186/ textureX,
							1170/textureY,
							88/ textureX,
							(float)88/textureY,
							1.0f,
							1.0f,
							1.0f,
							1.0f			
							);
		}
		if (switchcount[0] == 4) {
			GraphicUtil
					.drawTexture(
							gl,
							128.0f,
							560.0f,
							88,
							88,
							mBgTexture,
							279/ textureX,
							1170/textureY,
							88/ textureX,
							(float)88/textureY,
							1.0f,
							1.0f,
							1.0f,
							1.0f			
							);
		}
		if (switchcount[0] == 5) {
			GraphicUtil
			.drawTexture(
					gl,
					128.0f,
					560.0f,
					88,
					88,
					mBgTexture,
					372/ textureX,
					1170/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
}		if (switchcount[0] == 6) {
	GraphicUtil
			.drawTexture(
					gl,
					128.0f,
					560.0f,
					88,
					88,
					mBgTexture,
					465/ textureX,
					1170/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
}		if (switchcount[0] == 7) {
	GraphicUtil
			.drawTexture(
					gl,
					128.0f,
					560.0f,
					88,
					88,
					mBgTexture,
					558/ textureX,
					1170/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
}		if (switchcount[0] == 8) {
	GraphicUtil
			.drawTexture(
					gl,
					128.0f,
					560.0f,
					88,
					88,
					mBgTexture,
					651/ textureX,
					1170/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
}		if (switchcount[0] == 9) {
	// Position 9 is the last cell; tapsw wraps 9 back to 0, so it never produces a value that
	// draws no dial.
	GraphicUtil
			.drawTexture(
					gl,
					128.0f,
					560.0f,
					88,
					88,
					mBgTexture,
					744/ textureX,
					1170/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
}		

		// The right frame is drawn unmirrored; only the dial below is drawn under the flip.
		GraphicUtil
				.drawTexture(
						gl,
						512.0f,
						560.0f,
						104,
						104,
						mBgTexture,
						837/ textureX,
						1170/textureY,
						104/ textureX,
						(float)104/textureY,
						1.0f,
						1.0f,
						1.0f,						
						1.0f
						);
		
		// right switch, mirrored around the Y axis
		gl.glPushMatrix();
		// Moving the origin to the frame's center makes the rotation mirror the dial about its own
		// center instead of the screen's left edge.
		gl.glTranslatef(512.0f,
				560.0f, 0.0f);
		// A 180° turn about the Y axis negates x, so this dial's art appears left-right reversed
		// compared with the left one.
		gl.glRotatef(180.0f, 0, 1, 0);

		// Same position-to-cell mapping as the left dial, drawn at the translated origin so it
		// lands on 512, 560.
		if (switchcount[1] == 0) {
			GraphicUtil
			.drawTexture(
					gl,
					0,
					0,
					88,
					88,
					mBgTexture,
					912/ textureX,
					725/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
		}
		if (switchcount[1] == 1) {
			GraphicUtil
			.drawTexture(
					gl,
					0,
					0,
					88,
					88,
					mBgTexture,
					0/ textureX,
					1170/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
		}
		if (switchcount[1] == 2) {
			GraphicUtil
			.drawTexture(
					gl,
					0,
					0,
					88,
					88,
					mBgTexture,
					93/ textureX,
					1170/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
		}
		if (switchcount[1] == 3) {
			GraphicUtil
			.drawTexture(
					gl,
					0,
					0,
					88,
					88,
					mBgTexture,
					186/ textureX,
					1170/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
		}
		if (switchcount[1] == 4) {
			GraphicUtil
			.drawTexture(
					gl,
					0,
					0,
					88,
					88,
					mBgTexture,
					279/ textureX,
					1170/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
		}
		if (switchcount[1] == 5) {
			GraphicUtil
			.drawTexture(
					gl,
					0,
					0,
					88,
					88,
					mBgTexture,
					372/ textureX,
					1170/textureY,
					88/ textureX,
					(float)88/textureY,
					1.0f,
					1.0f,
					1.0f,
					1.0f			
					);
}		if (switchcount[1] == 6) {
GraphicUtil
	.drawTexture(
			gl,
			0,
			0,
			88,
			88,
			mBgTexture,
			465/ textureX,
			1170/textureY,
			88/ textureX,
			(float)88/textureY,
			1.0f,
			1.0f,
			1.0f,
			1.0f			
			);
}		if (switchcount[1] == 7) {
GraphicUtil
	.drawTexture(
			gl,
			0,
			0,
			88,
			88,
			mBgTexture,
			558/ textureX,
			1170/textureY,
			88/ textureX,
			(float)88/textureY,
			1.0f,
			1.0f,
			1.0f,
			1.0f			
			);
}		if (switchcount[1] == 8) {
GraphicUtil
	.drawTexture(
			gl,
			0,
			0,
			88,
			88,
			mBgTexture,
			651/ textureX,
			1170/textureY,
			88/ textureX,
			(float)88/textureY,
			1.0f,
			1.0f,
			1.0f,
			1.0f			
			);
}		if (switchcount[1] == 9) {
GraphicUtil
	.drawTexture(
			gl,
			0,
			0,
			88,
			88,
			mBgTexture,
			744/ textureX,
			1170/textureY,
			88/ textureX,
			(float)88/textureY,
			1.0f,
			1.0f,
			1.0f,
			1.0f			
			);
}
		// Restores the modelview matrix so the flip does not carry into the door, light and item
		// bar drawn after it.
		gl.glPopMatrix();
		
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The open panel sits 92 px left of the door's center.
		if (opendoor == 1) {
			GraphicUtil
					.drawTexture(
							gl,
							228.0f,
							525.0f,
							80.0f,
							320.0f,
							mBgTexture,
							810/ textureX,
							0/textureY,
							80/ textureX,
							(float)320/textureY,
							1.0f,
							1.0f,
							1.0f,
							1.0f			
							);
		}

		// Float equality: any other state, such as 0.5f, hides the overlay.
		if (blacklight_state == 1.0f) {
			GraphicUtil
					.drawTexture(
							gl,
							blacklight_X,
							blacklight_Y,
							320.0f,
							320.0f,
							itembgTexture,
							 (float)0x6/256f,
							 (float)155/512f,
							 (float)80/256f,
							 (float)320/512f,
							 1.0f,
							 1.0f,
							 1.0f,
							1.0f
							);
		}
		gl.glEnable(GL10.GL_BLEND);
		// The item bar uses straight alpha so the 0.2 alpha values below draw those slots faint.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Draw item box
		GraphicUtil
				.drawTexture(
						gl,
						320.0f,
						170.0f,
						640.0f,
						140.0f,
						itembgTexture,
						(float)20/256f,
						(float)0/512f,
						(float)160 / 256f,
						(float)140 / 512f,
						1.0f,
						1.0f,
						1.0f,
						1.0f
						);

		// Draw item bg
		GraphicUtil
				.drawTexture(
						gl,
						320.0f,
						170.0f,
						100.0f,
						100.0f,
						itemALL2Texture,
						420/1024f, 
						210/1024f, 
						200/1024f,
						(float)200/1024f,
						1.0f,
						1.0f,
						1.0f,
						0.2f);

		// Slot at x 564: when selected, the cell 210 px to the right on the same row is used;
		// state 2 draws the normal cell at 0.2 alpha; any other value leaves the slot empty.
		if (selectitem == 5 && item5 == 1) {
			// Draw item
			GraphicUtil
					.drawTexture(
							gl,
							564.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALLTexture,
							210/1024f, 
							420/1024f, 
							200/1024f,
							(float)200/1024f,
							1.0f,
							1.0f,
							1.0f,
							1.0f);
		} else if (item5 == 1) {
			GraphicUtil
					.drawTexture(
							gl,
							564.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALLTexture,
							0, 
							420/1024f, 
							200/1024f,
							(float)200/1024f,
							1.0f,
							1.0f,
							1.0f,
							1.0f);
		} else if (item5 == 2) {
			GraphicUtil
					.drawTexture(
							gl,
							564.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALLTexture,
							0, 
							420/1024f, 
							200/1024f,
							(float)200/1024f,
							1.0f,
							1.0f,
							1.0f,
							0.2f);			
		}

		// Slot at x 76 follows the same pattern in the second item sheet, with the selected cell
		// at 630 and the normal one at 420.
		if (selectitem == 11 && item11 == 1) {
			// Draw item
			GraphicUtil
					.drawTexture(
							gl,
							76.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALL2Texture,
							630/1024f, 
							0/1024f, 
							200/1024f,
							(float)200/1024f,
							1.0f,
							1.0f,
							1.0f,
							1.0f);
		} else if (item11 == 1) {
			GraphicUtil
					.drawTexture(
							gl,
							76.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALL2Texture,
					420/1024f, 
					0/1024f, 
					200/1024f,
					(float)200/1024f,
					1.0f,
					1.0f,
					1.0f,
					1.0f);
		} else if (item11 == 2) {
			GraphicUtil
					.drawTexture(
							gl,
							76.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALL2Texture,
					420/1024f, 
					0/1024f, 
					200/1024f,
					(float)200/1024f,
					1.0f,
					1.0f,
					1.0f,
					0.2f);
		}

		// Slot at x 198 has only the selected and normal cases, so item12 values of 0 or 2 leave
		// it empty.
		if (selectitem == 12 && item12 == 1) {
			// Draw item
			GraphicUtil
					.drawTexture(
							gl,
							198.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALL2Texture,
					 210/1024f, 
					 210/1024f, 
					 200/1024f,
					 (float)200/1024f,
					 1.0f,
					 1.0f,
					 1.0f,
							1.0f);
		} else if (item12 == 1) {
			GraphicUtil
					.drawTexture(
							gl,
							198.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALL2Texture,
					 0, 
					 210/1024f, 
					 200/1024f,
					 (float)200/1024f,
					 1.0f,
					1.0f,
					1.0f,
					1.0f);
		}

		// Slot at x 442 adds a fourth case: while item14 is 0, a faint image from the first item
		// sheet is shown, alongside the pickup drawn in the room.
		if (selectitem == 14 && item14 == 1) {
			// Draw item
			GraphicUtil
					.drawTexture(
							gl,
							442.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALL2Texture,
					 210/1024f, 
					 420/1024f, 
					 200/1024f,
					 (float)200/1024f,
					 1.0f,
					 1.0f,
					 1.0f,
							1.0f);
		} else if (item14 == 1) {
			GraphicUtil
					.drawTexture(
							gl,
							442.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALL2Texture,
					 0, 
					 420/1024f, 
					 200/1024f,
					 (float)200/1024f,
					 1.0f,
					1.0f,
					1.0f,
					1.0f);
		} else if (item14 == 2) {
			GraphicUtil
			.drawTexture(
					gl,
					442.0f,
					170.0f,
					100.0f,
					100.0f,
					itemALL2Texture,
			 0, 
			 420/1024f, 
			 200/1024f,
			 (float)200/1024f,
			 1.0f,
			1.0f,
			1.0f,
			0.2f);
		
		} else if (item14 == 0) {
			// Draw item
			GraphicUtil
					.drawTexture(
							gl,
							442.0f,
							170.0f,
							100.0f,
							100.0f,
							itemALLTexture,
					 420/1024f, 
					 210/1024f, 
					 200/1024f,
					 (float)200/1024f,
					 1.0f,
					 1.0f,
					 1.0f,
					0.2f);
		}

		// Disable blending
		gl.glDisable(GL10.GL_BLEND);
	}

	// Draw one frame.
	public void onDrawFrame(GL10 gl) {
		// Set view port
		gl.glViewport(Global.mOffsetX, Global.mOffsetY, Global.mWidth,
				Global.mHeight);

		// The projection is rebuilt every frame; loading identity first stops glOrthof from
		// multiplying onto the previous matrix. The 640x960 space has the same 2:3 ratio as the
		// viewport, so sprites keep their proportions.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Set orthographic projection over a 640x960 logical screen.
		gl.glOrthof(0, 640.0f, 0, 960.0f, 0.5f, -0.5f);

		// The modelview starts each frame at identity, which the drawTexture calls and the mirror
		// transform build on.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Clear the screen
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// View
		renderMain(gl);
	}

	/**
	 * Fits a 2:3 viewport into the surface and centers it.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Grow a 2:3 area until it no longer fits the surface.
		int margin_x = 0;
		// A surface narrower than 2 or shorter than 3 leaves both at 0, giving an empty viewport.
		int margin_y = 0;
		// Trace for 720x1280: the width test ends the loop after 360 steps at 720x1080, and the
		// offsets (0, 100) then center it vertically.
		for (; margin_x + 2 <= width; margin_x += 2) {
			// The height is checked before each step, so the box never passes the surface height.
			if (margin_y + 3 > height) {
				// Breaking before margin_x grows keeps the pair at exactly 2:3.
				break;
			}
			margin_y += 3;
		}
		// Set the view port display size.
		Global.mWidth = margin_x;
		Global.mHeight = margin_y;

		// center
		Global.mOffsetX = (width - margin_x) / 2;
		// Integer division drops an odd leftover pixel, so the box then sits one pixel closer to
		// the origin side than to the other.
		Global.mOffsetY = (height - margin_y) / 2;

		// Publishes the GL interface in a static field of Global.
		Global.gl = gl;
	}

	// Load the textures.
	private void loadTextures(GL10 gl) {
		// Runs from onSurfaceCreated, so all textures are loaded again and their ids replaced
		// whenever the GL context is recreated.
		Resources res = Stage44.getResources();

		mBgTexture = GraphicUtil.loadTexture(gl, res,
				R.drawable.stage44);
		
		itembgTexture = GraphicUtil.loadTexture(gl, res, R.drawable.itembg);
		itemALLTexture = GraphicUtil.loadTexture(gl, res, R.drawable.item);
		itemALL2Texture = GraphicUtil.loadTexture(gl, res, R.drawable.item2nd);
		mCopyrightTexture = GraphicUtil.loadTexture(gl, res, R.drawable.copyright);

		yogoreTex = GraphicUtil.loadTexture(gl, res, R.drawable.yogore);
	}

	// Setting the method of initialization.
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Set here because GL state is lost along with the context and onSurfaceCreated runs for
		// each new one.
		gl.glShadeModel(GL10.GL_FLAT);

		// Load and apply the texture.
		loadTextures(gl);
	}

	/**
	 * index must be 0 or 1, or an ArrayIndexOutOfBoundsException is thrown; each call moves the
	 * dial one step, 9 wraps to 0, and the next frame draws the new position.
	 */
	public void tapsw(int index) {
		if (switchcount[index] != 9) {
			switchcount[index]++;
		} else {
			switchcount[index] = 0;
		}
	}

}

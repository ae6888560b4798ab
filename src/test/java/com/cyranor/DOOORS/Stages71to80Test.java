/*
 * Plays stages 71 to 80 the way Stages61to70Test plays 61 to 70, with local doorOpen and clears
 * wrappers. Stage 78's door is read from its own image, and stage 80 hands over to Goal2 rather
 * than a next stage. Private renderer fields are read by reflection so that steerHook can tilt
 * stage 76's falling hook under the catch spot. A single test replays most of the stages with one
 * wrong move and expects each door to stay shut.
 */
package com.cyranor.DOOORS;

import static com.cyranor.DOOORS.StageChecks.cleared;
import static com.cyranor.DOOORS.StageChecks.open;
import static com.cyranor.DOOORS.StageChecks.played;
import static com.cyranor.DOOORS.StageChecks.shut;
import static com.cyranor.DOOORS.StageChecks.started;
import static com.cyranor.DOOORS.StageChecks.taps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.cyranor.DOOORS.Renderer.Stage73R;
import com.cyranor.DOOORS.Renderer.Stage74R;
import com.cyranor.DOOORS.Renderer.Stage75R;
import com.cyranor.DOOORS.Renderer.Stage76R;
import com.cyranor.DOOORS.Renderer.Stage79R;
import com.cyranor.DOOORS.Renderer.Stage80R;
import com.cyranor.framework.XMLManager;
import com.cyranor.host.Host;
import com.cyranor.host.HostGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Stages 71 to 80 played from their start through the activities and renderers on the host. */
@RunWith(RobolectricTestRunner.class)
public class Stages71to80Test {
	private static final float DX = 320, DY = 450; // on the door, clear of every switch

	/** Whether the last frame drew the open door leaf, from the stage's image (78 has its own). */
	private static boolean doorOpen(Host h, int n) {
		return StageChecks.doorOpen(h, n == 78 ? "stage78_2" : "stage" + n);
	}

	/** The door drawn open, then the clearing tap: clear sound, progress saved, next screen after 1 s. */
	private static void clears(Host h, int n, String next) {
		assertTrue("door drawn open", doorOpen(h, n));
		// The door must already be drawn open and progress still 0, so each test opens the door
		// itself before calling this.
		assertEquals(0, h.progress());
		h.tap(DX, DY);
		// The arguments are the screen name, the stage number, 0 and the expected next screen,
		// which is Goal2 for stage 80.
		cleared(h, "Stage" + n, n, 0, next);
	}

	private static void clears(Host h, int n) {
		clears(h, n, "Stage" + (n + 1));
	}

	private static void uncleared(Host h, int n) {
		shut(h, DX, DY, 70 * Host.FRAME_MS, "Stage" + n);
		assertFalse(doorOpen(h, n));
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only searches the runtime class itself, so an inherited field would
		// throw NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Tilts the falling hook of stage 76 under the catch spot, watching it as a player does. */
	private static void steerHook(Host h) throws Exception {
		Stage76R r = (Stage76R) h.renderer();
		float[] hook = (float[]) field(r, "obj_position");
		// Up to 400 readings are taken, stopping once obj_state reaches 2, the caught state.
		for (int i = 0; i < 400 && r.obj_state != 2; i++) {
			// The target speed is the hook's distance from x 320, clamped to ±6; for example, a
			// hook at 300 wants 6 and one at 330 wants −6.
			double want = Math.max(-6, Math.min(6, 320 - hook[0]));
			double change = want - (Double) field(r, "dx");
			// A tilt of s changes dx by s²·0.003, so s is chosen from the needed change; a change
			// of 0.3 gives s = √100 = 10. The tilt's sign is the opposite of the change's sign.
			float s = (float) Math.sqrt(Math.abs(change) / 0.003); // each reading adds 0.003 s² against its sign
			h.tilt(change < 0 ? s : -s, 0, 9.8f);
		}
		assertEquals(2, r.obj_state);
		assertTrue(played(R.raw.kokon));
	}

	private static void stage73Launch(Host h) {
		h.tap(198, 795).tap(320, 540); // item 25 into the rocket
		h.tap(564, 795).tap(342, 637); // item 5 lights it
		assertTrue(started(Assets.bou));
		// After 120 frames of flight rocket_state must read 5.
		h.frames(120);
		assertEquals(5, ((Stage73R) h.renderer()).rocket_state);
		assertTrue(played(R.raw.hassha) && played(R.raw.shashan));
	}

	private static void stage75Balloons(Host h, int... order) {
		// The balloon spot is tapped twice, and 35 frames later bal_pos_state must read 2.
		h.tap(80, 510).tap(80, 510).frames(35);
		assertEquals(2, ((Stage75R) h.renderer()).bal_pos_state);
		h.tap(76, 795);
		for (int b : order) {
			// Balloon b is tapped at x 80 + 120(b − 1), so balloon 1 is at 80 and balloon 5 at
			// 560, all at y 200.
			h.tap(80 + 120 * (b - 1), 200);
		}
		h.tap(76, 795);
	}

	@Test
	public void stage71_switches4301() {
		Host h = open(Stage71.class);
		// The third switch is never tapped, so it stays 0 and the pattern reads 4, 3, 0, 1.
		taps(h, 75, 375, 4);
		taps(h, 165, 375, 3);
		taps(h, 565, 375, 1);
		assertTrue(played(R.raw.nechi) && started(Assets.bike04));
		h.tap(DX, DY);
		clears(h, 71);
	}

	@Test
	public void stage72_alternateHandsTurnWheel() {
		Host h = open(Stage72.class);
		// Twenty-six taps alternate between the left hand at x 200 and the right hand at 440; the
		// wrong case taps only one hand.
		for (int i = 0; i < 26; i++) {
			h.tap(i % 2 == 0 ? 200 : 440, 665);
		}
		assertTrue(played(R.raw.pikon) && started(Assets.kacya));
		h.tap(DX, DY);
		clears(h, 72);
	}

	@Test
	public void stage73_rocketThenSwitches1313() {
		Host h = open(Stage73.class);
		stage73Launch(h);
		taps(h, 121, 343, 1);
		taps(h, 121, 476, 3);
		taps(h, 519, 343, 1);
		taps(h, 519, 476, 3);
		h.tap(DX, DY);
		clears(h, 73);
		Activity a = h.activity();
		assertEquals(2, XMLManager.read_xml("item", "item25", a));
		assertEquals(2, XMLManager.read_xml("item", "item5", a));
	}

	@Test
	public void stage74_switches10101ThenTiltStoneAway() {
		Host h = open(Stage74.class);
		// Of five switches, the 1st, 3rd and 5th are tapped, then the door; opendoor must then
		// read 1.
		h.tap(108, 632).tap(320, 632).tap(532, 632).tap(DX, DY);
		Stage74R r = (Stage74R) h.renderer();
		assertEquals(1, r.opendoor);
		// Up to 100 tilts to the right, stopping once the stone's position is 100 or less.
		for (int i = 0; i < 100 && r.stoneposition > 100; i++) {
			h.tilt(9.8f, 0, 0);
		}
		assertTrue(played(R.raw.stonedg));
		boolean moved = false;
		// The stone counts as aside if the last frame has a stage74 draw that is 252 units wide at
		// x 100 or less.
		for (HostGL.Draw d : h.drawn("stage74")) {
			moved |= d.w == 252 && d.x <= 100;
		}
		assertTrue("stone drawn aside", moved);
		clears(h, 74);
	}

	@Test
	public void stage75_balloons35214ThenDoorUpAndBarrel() {
		Host h = open(Stage75.class);
		stage75Balloons(h, 3, 5, 2, 1, 4);
		assertTrue(played(R.raw.paann));
		h.tap(320, 425); // unlocked door slides into view
		h.drag(320, 425, 320, 185);
		assertTrue(started(Assets.gaa));
		assertEquals(774f, ((Stage75R) h.renderer()).doorposition, 0f);
		h.tap(320, 795).tap(DX, DY); // item 18 on the barrel
		assertTrue(played(R.raw.tarubokan));
		clears(h, 75);
	}

	@Test
	public void stage76_tiltHookTakeItemIntoFrameFive() throws Exception {
		Host h = open(Stage76.class);
		// The hook is caught, its item is taken at 320,640, selected at 564,795 and placed into
		// frame five at 170,390; the wrong case uses 170,290, frame four.
		steerHook(h);
		h.tap(320, 640);
		assertTrue(played(R.raw.getitem));
		h.tap(564, 795).tap(170, 390);
		assertTrue(played(R.raw.kachi4502));
		assertEquals(2, XMLManager.read_xml("item", "item26", h.activity()));
		h.tap(DX, DY);
		clears(h, 76);
	}

	@Test
	public void stage77_shotFlashThenSwitches3431() {
		Host h = open(Stage77.class);
		// The gun is selected, fired at 320,85, given 12 frames and deselected.
		h.tap(76, 795).tap(320, 85).frames(12).tap(76, 795);
		assertTrue(played(R.raw.koori));
		taps(h, 100, 342, 3);
		taps(h, 100, 442, 4);
		taps(h, 540, 342, 3);
		taps(h, 540, 442, 1);
		h.tap(DX, DY);
		clears(h, 77);
	}

	@Test
	public void stage78_switches5124() {
		Host h = open(Stage78.class);
		taps(h, 102, 612, 5);
		taps(h, 236, 612, 1);
		taps(h, 404, 612, 2);
		taps(h, 558, 612, 4);
		assertTrue(played(R.raw.onoff));
		h.tap(DX, DY);
		clears(h, 78);
	}

	@Test
	public void stage79_latchSlidersShootTenGreen() {
		Host h = open(Stage79.class);
		Stage79R r = (Stage79R) h.renderer();
		h.drag(100, 440, 100, 560).drag(540, 470, 540, 350); // steps over 10 units sound
		assertEquals(1, r.slide_state_left);
		assertEquals(1, r.slide_state_right);
		assertTrue(started(Assets.gaa));
		h.tap(76, 795);
		// The loop runs up to 6000 frames until the door opens, shooting only while the object is
		// up and green. Touch y is 960 minus the renderer's y.
		for (int i = 0; i < 6000 && r.opendoor == 0; i++) {
			if (r.obj_state == 1 && r.obj_color == 1) {
				h.tap(r.obj_pos[0], 960 - r.obj_pos[1]);
			} else {
				h.frame();
			}
		}
		// Ten green hits must be counted, and item20 must then read 2.
		assertEquals(10, r.sw_cnt);
		assertEquals(2, XMLManager.read_xml("item", "item20", h.activity()));
		h.tap(DX, DY);
		clears(h, 79);
	}

	@Test
	public void stage80_unlockFenceCountersToZeroThenGoal2() {
		Host h = open(Stage80.class);
		// The item at 320,795 is used on the lock at 320,630.
		h.tap(320, 795).tap(320, 630);
		assertTrue(played(R.raw.tiledon));
		// The two fence halves are dragged out to the screen's edges, 0 and 640.
		h.drag(160, 500, 0, 500).drag(480, 500, 640, 500);
		assertTrue(started(Assets.gaa));
		// Twelve rounds tap the left counter and the first nine also tap the right one, with 11
		// frames between rounds.
		for (int i = 0; i < 12; i++) {
			h.tap(200, 650);
			if (i < 9) {
				h.tap(430, 650);
			}
			h.frames(11);
		}
		h.tap(DX, DY);
		clears(h, 80, "Goal2");
		assertEquals(2, XMLManager.read_xml("item", "item18", RuntimeEnvironment.getApplication()));
	}

	@Test
	public void stage80_aCancelledDragLeavesTheFenceToTheNextTouch() {
		// The drag moves the fence to x 100 and is then cancelled; a later gesture from 600,100
		// must leave sakupositionX[0] at 100.
		Host h = open(Stage80.class).tap(320, 795).tap(320, 630).press(160, 500).move(100, 500);
		h.activity().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		h.press(600, 100).move(400, 100).release(400, 100);
		assertEquals(100, ((Stage80R) h.renderer()).sakupositionX[0], 0);
	}

	@Test
	public void wrongMovesLeaveStagesUncleared() throws Exception {
		Host h = open(Stage71.class); // 4,3,0,2
		taps(h, 75, 375, 4);
		taps(h, 165, 375, 3);
		taps(h, 565, 375, 2);
		uncleared(h, 71);
		h = open(Stage72.class); // one hand only
		// Thirty taps, all with the left hand.
		taps(h, 200, 665, 30);
		uncleared(h, 72);
		h = open(Stage73.class); // 1,3,1,2
		stage73Launch(h);
		taps(h, 121, 343, 1);
		taps(h, 121, 476, 3);
		taps(h, 519, 343, 1);
		taps(h, 519, 476, 2);
		uncleared(h, 73);
		h = open(Stage74.class); // 1,1,1,0,1
		// The extra tap at 214 turns the pattern into 1, 1, 1, 0, 1, followed by 60 tilts to the
		// right.
		h.tap(108, 632).tap(214, 632).tap(320, 632).tap(532, 632).tap(DX, DY);
		for (int i = 0; i < 60; i++) {
			h.tilt(9.8f, 0, 0);
		}
		uncleared(h, 74);
		h = open(Stage75.class); // 3,5,1,2,4
		stage75Balloons(h, 3, 5, 1, 2, 4);
		uncleared(h, 75);
		h = open(Stage76.class); // the item in frame 4
		steerHook(h);
		h.tap(320, 640).tap(564, 795).tap(170, 290);
		uncleared(h, 76);
		h = open(Stage77.class); // 3,4,3,2
		h.tap(76, 795).tap(320, 85).frames(12).tap(76, 795);
		taps(h, 100, 342, 3);
		taps(h, 100, 442, 4);
		taps(h, 540, 342, 3);
		taps(h, 540, 442, 2);
		uncleared(h, 77);
		h = open(Stage78.class); // 5,1,2,3
		taps(h, 102, 612, 5);
		taps(h, 236, 612, 1);
		taps(h, 404, 612, 2);
		taps(h, 558, 612, 3);
		uncleared(h, 78);
		h = open(Stage80.class); // the lock tapped without item 18
		// No item is selected when the lock is tapped, so kokon plays and the fences stay locked.
		h.tap(320, 630);
		assertTrue(played(R.raw.kokon));
		h.drag(160, 500, 0, 500).drag(480, 500, 640, 500);
		for (int i = 0; i < 12; i++) {
			h.tap(200, 650);
			if (i < 9) {
				h.tap(430, 650);
			}
			h.frames(11);
		}
		uncleared(h, 80);
	}

	@Test
	public void backReturnsToMenu() {
		Host h = open(Stage75.class);
		h.back();
		assertEquals("MainActivity", h.screen());
	}
}

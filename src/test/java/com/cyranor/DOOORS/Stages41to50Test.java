/*
 * Plays stages 41 to 50 on the Robolectric host. Each test opens a stage with Host.open and solves
 * it by taps, tilts, drags, held presses or waiting, checking sounds, saved item counts and
 * renderer fields on the way. It then calls clearsWithDoor with the stage number. Several tests
 * read renderer fields of Stage43R, Stage45R and Stage47R as loop conditions or checks.
 * wrongMovesLeaveStagesUncleared replays seven stages with one thing wrong and checks through
 * assertUncleared that each stays shut with no open door drawn.
 */
package com.cyranor.DOOORS;

import static com.cyranor.DOOORS.StageChecks.cleared;
import static com.cyranor.DOOORS.StageChecks.doorOpen;
import static com.cyranor.DOOORS.StageChecks.played;
import static com.cyranor.DOOORS.StageChecks.shut;
import static com.cyranor.DOOORS.StageChecks.taps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.cyranor.DOOORS.Renderer.Stage43R;
import com.cyranor.DOOORS.Renderer.Stage44R;
import com.cyranor.DOOORS.Renderer.Stage45R;
import com.cyranor.DOOORS.Renderer.Stage47R;
import com.cyranor.framework.XMLManager;
import com.cyranor.host.Host;
import com.cyranor.host.HostGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stages 41 to 50 played from their start through the activity and its renderer. */
@RunWith(RobolectricTestRunner.class)
public class Stages41to50Test {
	/**
	 * The one point every door tap in this class uses.
	 */
	private static final float[] DOOR = { 320, 420 };

	/** The clearing tap on the door: clear sound, progress n saved, Stage n+1 after 1 s. */
	private static void clearsWithDoor(Host h, int n) {
		// Progress must still be 0 here, so the clearing tap is the first thing that saves it.
		assertEquals(0, h.progress());
		h.tap(DOOR[0], DOOR[1]);
		// The clear sound must already be playing right after the tap, before cleared runs.
		assertTrue(Assets.clear.isPlaying());
		cleared(h, n);
	}

	@Test
	public void stage41_tenSwingsThenDoorTwice() {
		Host h = Host.open(Stage41.class);
		h.tap(564, 795).tap(120, 410); // item 5 on the cupboard monster
		assertTrue(played(R.raw.sakebi));
		// Robolectric's shadow vibrator must hold a last vibration of 300 ms.
		assertEquals(300, shadowOf((Vibrator) h.activity().getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());
		for (int i = 0; i < 5; i++) {
			// Each loop is one swing as two readings, z 25 then z -16; five loops give ten, the
			// wrong case stops at nine.
			h.tilt(0, 0, 25).tilt(0, 0, -16);
		}
		assertTrue(played(R.raw.onoff));
		h.tap(DOOR[0], DOOR[1]);
		assertTrue(doorOpen(h, 41));
		clearsWithDoor(h, 41);
	}

	@Test
	public void stage42_fansFiveAndNine() {
		Host h = Host.open(Stage42.class);
		// Three taps on the left fan and seven on the right; the wrong case below gives the right
		// one six.
		taps(h, 85, 350, 3);
		taps(h, 555, 350, 7);
		h.tap(DOOR[0], DOOR[1]);
		assertTrue(doorOpen(h, 42));
		clearsWithDoor(h, 42);
	}

	@Test
	public void stage43_tiltBucketInTakeItemsCodeTwoSeven() {
		Host h = Host.open(Stage43.class);
		Stage43R r = (Stage43R) h.renderer();
		h.tilt(0, 0, 9.8f); // held level first
		// Tilts until the renderer's baketuposition is 400 or less, so the number of tilts need
		// not be known.
		while (r.baketuposition > 400) {
			h.tilt(9.8f, 0, 0);
		}
		assertTrue(played(R.raw.baketsu));
		// Both taps go at the bucket's current x.
		h.tap(r.baketuposition, 640).tap(r.baketuposition, 640);
		Activity a = h.activity();
		assertEquals(1, XMLManager.read_xml("item", "item13", a));
		h.tap(320, 795).tap(320, 200); // the hint: item 13 on the TV
		assertTrue(played(R.raw.pikon));
		taps(h, 126, 400, 2);
		taps(h, 514, 400, 7);
		h.tap(DOOR[0], DOOR[1]);
		// item13 goes from 1 after the pickup to 2 once the door is tapped.
		assertEquals(2, XMLManager.read_xml("item", "item13", a));
		assertTrue(doorOpen(h, 43));
		clearsWithDoor(h, 43);
	}

	@Test
	public void stage44_brushAndCodeNineOne() {
		Host h = Host.open(Stage44.class);
		h.tap(40, 564);
		// Holds the brush at (50, 220), moves in ten steps from x 40 to 58, then releases at 58.
		h.tap(442, 795).press(50, 220); // the brush over the first stain
		for (int i = 0; i < 10; i++) {
			h.move(40 + i * 2, 220);
		}
		h.release(58, 220);
		assertTrue(played(R.raw.broom));
		assertEquals(10, ((Stage44R) h.renderer()).yogorestate[0]);
		taps(h, 126, 400, 9);
		taps(h, 514, 400, 1);
		h.tap(DOOR[0], DOOR[1]);
		assertTrue(doorOpen(h, 44));
		clearsWithDoor(h, 44);
		// After the clear, item14 in the application's item store must be 2.
		assertEquals(2, XMLManager.read_xml("item", "item14", RuntimeEnvironment.getApplication()));
	}

	@Test
	public void stage45_holdDialToMinus270() {
		Host h = Host.open(Stage45.class);
		Stage45R r = (Stage45R) h.renderer();
		h.tap(76, 795).press(229, 533); // the blacklight shows the mark
		boolean mark = false;
		// The mark counts only if some draw sits exactly at (229, 587).
		for (HostGL.Draw d : h.drawn("stage45")) {
			mark |= d.x == 229 && d.y == 587;
		}
		assertTrue(mark);
		h.release(229, 533).tap(76, 795);
		h.press(518, 414);
		// Steps frames while the press is held until timerotate reaches -270; the check below
		// allows no error.
		while (r.timerotate > -270f) {
			h.frame();
		}
		h.release(518, 414);
		assertEquals(-270f, r.timerotate, 0f);
		h.tap(DOOR[0], DOOR[1]);
		assertTrue(doorOpen(h, 45));
		clearsWithDoor(h, 45);
	}

	@Test
	public void stage46_dialsOneThree() {
		Host h = Host.open(Stage46.class);
		for (int i = 0; i < 8; i++) {
			// The first four dials are at x 115 and the rest at 527; even i gets 1 tap and odd i
			// 3, so i = 5 taps (527, 349) three times.
			taps(h, i < 4 ? 115 : 527, new float[] { 265, 349, 437, 521 }[i % 4], i % 2 == 0 ? 1 : 3);
		}
		h.tap(DOOR[0], DOOR[1]);
		assertTrue(doorOpen(h, 46));
		clearsWithDoor(h, 46);
	}

	@Test
	public void stage47_moveFenceThenStayStill() {
		Host h = Host.open(Stage47.class);
		Stage47R r = (Stage47R) h.renderer();
		h.drag(60, 400, 620, 400);
		// Fourteen seconds with no input after the fence drag, then two sleepobject values are
		// checked.
		h.waitMs(14000);
		assertTrue(r.sleepobject[2] > 620 && r.sleepobject[3] < 430);
		clearsWithDoor(h, 47);
	}

	@Test
	public void stage48_minusDriversInLeversThenFaceDown() {
		Host h = Host.open(Stage48.class);
		h.tap(60, 685); // item 16
		h.tap(198, 795).tap(320, 594); // driver becomes item 15
		h.tap(198, 795).tap(80, 200); // item 15 into the left lever
		h.tap(320, 795).tap(560, 200); // item 16 into the right lever
		h.frames(20);
		h.tilt(0, 0, -9.8f);
		assertTrue(played(R.raw.gattan));
		clearsWithDoor(h, 48);
	}

	@Test
	public void stage49_burnRopeSlidePanelsSetSwitches() {
		Host h = Host.open(Stage49.class);
		h.tap(564, 795).tap(320, 633);
		h.frames(101);
		// Two drags out from the centre, one to each edge.
		h.drag(300, 400, 20, 400).drag(340, 400, 620, 400);
		// Each row is x, y and tap count.
		int[][] sw = { { 80, 448, 2 }, { 170, 448, 6 }, { 470, 348, 6 }, { 560, 348, 2 }, { 470, 448, 4 },
				{ 560, 448, 4 } };
		for (int[] s : sw) {
			taps(h, s[0], s[1], s[2]);
		}
		h.tap(DOOR[0], DOOR[1]);
		assertTrue(doorOpen(h, 49));
		clearsWithDoor(h, 49);
	}

	/** Moves over n switches of stage 50, each at a point only its own box covers. */
	private static void flipSwitches(Host h, int n) {
		// Switch i sits at column xs[i / 6] and row ys[i % 6]; i = 13 gives (124, 332), and 50
		// switches reach column 8 only.
		float[] xs = { 21, 82, 124, 166, 227, 413, 474, 516, 558, 619 };
		float[] ys = { 281, 332, 374, 416, 458, 509 };
		// One press covers all moves; it starts and ends at (320, 650).
		h.press(320, 650);
		for (int i = 0; i < n; i++) {
			h.move(xs[i / 6], ys[i % 6]);
		}
		h.release(320, 650);
	}

	@Test
	public void stage50_fiftySwitchesOn() {
		Host h = Host.open(Stage50.class);
		flipSwitches(h, 50);
		h.tap(DOOR[0], DOOR[1]);
		assertTrue(doorOpen(h, 50));
		clearsWithDoor(h, 50);
	}

	@Test
	public void wrongMovesLeaveStagesUncleared() {
		Host h = Host.open(Stage41.class); // nine swings only
		for (int i = 0; i < 9; i++) {
			// Nine alternating readings: even i gives z 25, odd i gives z -16.
			h.tilt(0, 0, i % 2 == 0 ? 25 : -16);
		}
		assertUncleared(h, 41);
		h = Host.open(Stage42.class); // 5 / 8
		taps(h, 85, 350, 3);
		taps(h, 555, 350, 6);
		assertUncleared(h, 42);
		h = Host.open(Stage44.class); // right code, brush not taken
		taps(h, 126, 400, 9);
		taps(h, 514, 400, 1);
		assertUncleared(h, 44);
		h = Host.open(Stage45.class); // released a frame early
		Stage45R r = (Stage45R) h.renderer();
		h.press(518, 414);
		// Stops at -264 or less instead of -270.
		while (r.timerotate > -264f) {
			h.frame();
		}
		h.release(518, 414);
		assertUncleared(h, 45);
		h = Host.open(Stage46.class); // all dials once
		for (int i = 0; i < 8; i++) {
			// Each dial tapped once, with no counts.
			h.tap(i < 4 ? 115 : 527, new float[] { 265, 349, 437, 521 }[i % 4]);
		}
		assertUncleared(h, 46);
		h = Host.open(Stage48.class); // the plain driver in the left lever
		// Skips the step at (320, 594), so the item from slot 198 goes into the left lever as it
		// is.
		h.tap(60, 685).tap(198, 795).tap(80, 200).tap(320, 795).tap(560, 200).frames(20).tilt(0, 0, -9.8f);
		assertUncleared(h, 48);
		h = Host.open(Stage50.class); // 49 switches
		flipSwitches(h, 49);
		assertUncleared(h, 50);
	}

	private static void assertUncleared(Host h, int n) {
		// Waits 70 frames' worth of milliseconds after the door taps.
		shut(h, DOOR[0], DOOR[1], 70 * Host.FRAME_MS, "Stage" + n);
		// The open door must not be drawn either.
		assertFalse(doorOpen(h, n));
	}

	@Test
	public void backReturnsToMenu() {
		Host h = Host.open(Stage49.class);
		h.back();
		assertEquals("MainActivity", h.screen());
	}
}

/*
 * Plays stages 31 to 40 on the Robolectric host. Each test opens a stage through StageChecks.open,
 * drives it with taps, tilts, slides and frame steps, and checks sounds with played and started.
 * It checks drawn quads through the host's HostGL record, then taps the door and hands the stage
 * number to StageChecks.cleared. wrongMovesLeaveStagesShut repeats six solutions with one wrong
 * item, order, count or pose and expects each stage to stay shut. The last test checks that a
 * replay keeps progress 50 and that back reaches the menu.
 */
package com.cyranor.DOOORS;

import static com.cyranor.DOOORS.StageChecks.cleared;
import static com.cyranor.DOOORS.StageChecks.open;
import static com.cyranor.DOOORS.StageChecks.played;
import static com.cyranor.DOOORS.StageChecks.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyranor.framework.XMLManager;
import com.cyranor.host.Host;
import com.cyranor.host.HostGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stages 31 to 40 played from their start through the activities and renderers on the host. */
@RunWith(RobolectricTestRunner.class)
public class Stages31to40Test {

	/** Whether the last frame drew a quad of the image at (x, y) in GL space, of size w x h. */
	private static boolean drew(Host h, String image, float x, float y, float w, float hgt) {
		// Scans every draw of the image in the last frame; all four values must lie within one
		// unit, so float rounding still matches.
		for (HostGL.Draw d : h.drawn(image)) {
			if (Math.abs(d.x - x) < 1 && Math.abs(d.y - y) < 1 && Math.abs(d.w - w) < 1 && Math.abs(d.h - hgt) < 1) {
				return true;
			}
		}
		// No draw of the image, or none close enough, gives false.
		return false;
	}

	/** The open door most stages draw once the door is open. */
	private static boolean drewOpenDoor(Host h, int stage) {
		// The image name is built from the number, so 32 gives "stage32"; the door quad is 80 by
		// 320 at (228, 525).
		return drew(h, "stage" + stage, 228, 525, 80, 320);
	}

	/** Taps the open door: the clear sound plays, the progress is saved and the next stage opens. */
	private static void clears(Host h, int stage) {
		h.tap(320, 400);
		cleared(h, stage);
	}

	@Test
	public void stage31HeldUpsideDownOpens() {
		Host h = open(Stage31.class);
		h.tap(564, 795).tap(520, 480); // the ghost cries out at item 5
		assertTrue(played(R.raw.sakebi));
		// Held upside down on the y axis, then 440 frames before onoff and doorup2 are checked.
		h.tilt(0, -9.8f, 0).frames(440);
		assertTrue(played(R.raw.onoff) && played(R.raw.doorup2));
		h.frames(100);
		// Keeps the y of the last 140 by 280 quad; if none is drawn, bar stays 0 and the check
		// below fails.
		float bar = 0;
		for (HostGL.Draw d : h.drawn("stage31")) {
			if (d.w == 140 && d.h == 280) {
				bar = d.y;
			}
		}
		assertTrue("the lock bar slid up", bar > 800);
		clears(h, 31);
	}

	@Test
	public void stage32StoneOnPlateThenFireBurnsTheBee() {
		Host h = open(Stage32.class);
		h.tap(476, 670); // the battery: a hint press that must not spoil the way on
		h.tap(564, 795); // item 5
		// 75 readings tilted with x at -6, then 20 level ones; the wrong case below keeps only the
		// tilted run.
		for (int i = 0; i < 75; i++) {
			h.tilt(-6, 0, 9.8f);
		}
		for (int i = 0; i < 20; i++) {
			h.tilt(0, 0, 9.8f);
		}
		assertTrue(played(R.raw.stonedg));
		h.frames(8).tap(300, 200);
		assertTrue("fire", started(Assets.bou));
		h.frames(12).tap(320, 400);
		assertTrue(started(Assets.kacya));
		assertTrue(drewOpenDoor(h, 32));
		clears(h, 32);
	}

	private static void slide(Host h, float toX) {
		// One slide from the centre: 360 is 40 right of 320 and 280 is 40 left, followed by 30
		// frames.
		h.press(320, 400).move(toX, 400).release(toX, 400).frames(30);
	}

	@Test
	public void stage33CutCableThenSlidesRLLLLRR() {
		Host h = open(Stage33.class);
		h.tap(320, 795).tap(564, 566);
		assertTrue(played(R.raw.shakin));
		// Right, four lefts, right, right; the wrong case swaps the fourth left for a right.
		for (float x : new float[] { 360, 280, 280, 280, 280, 360, 360 }) {
			slide(h, x);
		}
		assertTrue(started(Assets.gaa));
		// Exactly two 160 by 280 quads must sit right of x 440; a third or a missing one fails.
		assertTrue("both doors slid away", h.drawn("stage33").stream()
				.filter(d -> d.w == 160 && d.h == 280 && d.x > 440).count() == 2);
		clears(h, 33);
	}

	@Test
	public void stage34FivePoses() {
		Host h = open(Stage34.class);
		// Five poses in this order; the wrong case swaps the third and fourth.
		h.tilt(9.5f, 0, 0).tilt(-6, -7, 0).tilt(6.5f, 5.5f, 0).tilt(0, -9.5f, 0).tilt(0, 9.5f, 0);
		assertTrue(played(R.raw.onoff));
		h.tap(320, 400);
		assertTrue(started(Assets.kacya));
		assertTrue(drewOpenDoor(h, 34));
		clears(h, 34);
	}

	@Test
	public void stage35SwitchesFiveThreeFourFive() {
		Host h = open(Stage35.class);
		h.tap(564, 795).tap(150, 335); // the torch lights the hint
		assertTrue(started(Assets.bou));
		// Paired arrays: switch s at xs[s] gets counts[s] taps, so the switch at 237 gets 3.
		int[] xs = { 102, 237, 403, 538 }, counts = { 5, 3, 4, 5 };
		for (int s = 0; s < 4; s++) {
			for (int i = 0; i < counts[s]; i++) {
				h.tap(xs[s], 620);
			}
		}
		assertTrue(played(R.raw.onoff));
		h.tap(320, 400);
		assertTrue(started(Assets.kacya));
		assertTrue(drewOpenDoor(h, 35));
		clears(h, 35);
	}

	@Test
	public void stage36HiddenWallSwitch() {
		Host h = open(Stage36.class);
		h.tap(60, 345);
		assertTrue(played(R.raw.lightswitchon));
		h.tap(320, 400);
		assertTrue(drewOpenDoor(h, 36));
		clears(h, 36);
	}

	@Test
	public void stage37LiftTakeBlacklightThenLRRLR() {
		Host h = open(Stage37.class);
		// Tap, four frames, then the second tap that starts itemget.
		h.tap(140, 600).frames(4).tap(140, 705);
		assertTrue(played(R.raw.fultu) && started(Assets.itemget));
		h.frames(100);
		assertTrue("the object came back down", drew(h, "stage37", 140, 356, 140, 180));
		// While the press is held, a 320 by 320 quad must be drawn at (320, 820); the slot is
		// tapped again after release.
		h.tap(76, 795).press(320, 300); // the blacklight shows where the finger is
		assertTrue(drew(h, "stage37", 320, 820, 320, 320));
		h.release(320, 300).tap(76, 795);
		// x 120 is left and 520 right, giving L R R L R.
		for (float x : new float[] { 120, 520, 520, 120, 520 }) {
			h.tap(x, 428);
		}
		assertTrue(played(R.raw.onoff) && started(Assets.kacya));
		h.tap(320, 400);
		assertTrue(drewOpenDoor(h, 37));
		clears(h, 37);
	}

	@Test
	public void stage38TiltStoneRightBallsLeft() {
		Host h = open(Stage38.class);
		for (int i = 0; i < 60; i++) {
			h.tilt(-6, 0, 9.8f);
		}
		for (int i = 0; i < 60; i++) {
			h.tilt(5, 0, 9.8f);
		}
		assertTrue(played(R.raw.stonedg) && started(Assets.kacya));
		h.tap(320, 400);
		assertTrue(drewOpenDoor(h, 38));
		clears(h, 38);
	}

	@Test
	public void stage39SwitchesFourOneTwoThree() {
		Host h = open(Stage39.class);
		// Tap order matters: the wrong case taps the same four points in another order.
		h.tap(520, 470).tap(120, 330).tap(120, 470).tap(520, 330);
		assertTrue(played(R.raw.nechi) && started(Assets.kacya));
		h.tap(320, 400);
		assertTrue(drewOpenDoor(h, 39));
		clears(h, 39);
	}

	@Test
	public void stage40ThreeDoorPieces() {
		Host h = open(Stage40.class);
		// Three drags of the door pieces in this order, then the piece at (440, 533) is checked.
		h.drag(390, 400, 260, 400).drag(320, 290, 320, 560).drag(320, 400, 440, 400);
		assertTrue(started(Assets.gaa));
		assertTrue(drew(h, "stage40", 440, 533, 140, 280));
		clears(h, 40);
	}

	/** A wrong item, order or count leaves each stage that rests on one shut. */
	@Test
	public void wrongMovesLeaveStagesShut() {
		Host h = open(Stage32.class);
		// Item 8 is selected where the solution uses item 5; the rest of the steps follow the
		// solution.
		h.tap(198, 795); // item 8, not 5
		for (int i = 0; i < 75; i++) {
			h.tilt(-6, 0, 9.8f);
		}
		h.frames(8).tap(300, 200).frames(12);
		shut(h, 32);

		h = open(Stage33.class);
		h.tap(320, 795).tap(564, 566);
		// Right, three lefts, three rights: one left short and one right over.
		for (float x : new float[] { 360, 280, 280, 280, 360, 360, 360 }) {
			slide(h, x);
		}
		shut(h, 33);

		h = open(Stage34.class);
		h.tilt(9.5f, 0, 0).tilt(-6, -7, 0).tilt(0, -9.5f, 0).tilt(6.5f, 5.5f, 0).tilt(0, 9.5f, 0);
		shut(h, 34);

		h = open(Stage35.class);
		// The first switch gets 4 taps, not 5.
		int[] xs = { 102, 237, 403, 538 }, counts = { 4, 3, 4, 5 };
		for (int s = 0; s < 4; s++) {
			for (int i = 0; i < counts[s]; i++) {
				h.tap(xs[s], 620);
			}
		}
		shut(h, 35);

		h = open(Stage37.class);
		h.tap(140, 600).frames(4).tap(140, 705);
		// L R L R R instead of L R R L R.
		for (float x : new float[] { 120, 520, 120, 520, 520 }) {
			h.tap(x, 428);
		}
		shut(h, 37);

		h = open(Stage39.class);
		// The same four switches in an order other than the solution's.
		h.tap(120, 330).tap(120, 470).tap(520, 330).tap(520, 470);
		shut(h, 39);
	}

	private static void shut(Host h, int stage) {
		// Door tap at (320, 400), a 1000 ms wait, and the name built as "Stage" plus the number.
		StageChecks.shut(h, 320, 400, 1000, "Stage" + stage);
	}

	@Test
	public void replayKeepsLaterProgressAndBackReturnsToMenu() {
		XMLManager.write_xml("conf", "clearstage", 50, RuntimeEnvironment.getApplication());
		Host h = open(Stage36.class);
		// Solves stage 36, taps the door twice and waits a second; saved progress must stay 50
		// while the next screen is Stage37.
		h.tap(60, 345).tap(320, 400).tap(320, 400).waitMs(1000);
		assertEquals(50, h.progress());
		assertEquals("Stage37", h.screen());
		h.back();
		assertEquals("MainActivity", h.screen());
	}
}

/*
 * Plays stages 61 to 70 through their activities and renderers on the host, using the StageChecks
 * helpers to open a stage, tap, check the sounds and confirm the clear. Each stage test drives its
 * solution with taps, drags, tilts or shakes, often reading renderer fields to time the next move.
 * It then taps the door once to open it and once more, in clears, to clear it. One test replays
 * every stage with a single changed move and expects the door to stay shut. The last test seeds a
 * higher saved progress and checks that clearing 66 keeps it, and that back leads to the menu.
 */
package com.cyranor.DOOORS;

import static com.cyranor.DOOORS.StageChecks.cleared;
import static com.cyranor.DOOORS.StageChecks.doorOpen;
import static com.cyranor.DOOORS.StageChecks.open;
import static com.cyranor.DOOORS.StageChecks.played;
import static com.cyranor.DOOORS.StageChecks.shut;
import static com.cyranor.DOOORS.StageChecks.started;
import static com.cyranor.DOOORS.StageChecks.taps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyranor.DOOORS.Renderer.Stage63R;
import com.cyranor.DOOORS.Renderer.Stage64R;
import com.cyranor.DOOORS.Renderer.Stage65R;
import com.cyranor.DOOORS.Renderer.Stage67R;
import com.cyranor.DOOORS.Renderer.Stage68R;
import com.cyranor.DOOORS.Renderer.Stage69R;
import com.cyranor.framework.XMLManager;
import com.cyranor.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stages 61 to 70 played from their start through the activities and renderers on the host. */
@RunWith(RobolectricTestRunner.class)
public class Stages61to70Test {

	/** Taps the open door: the clear sound plays, the progress is saved and the next stage opens. */
	private static void clears(Host h, int stage) {
		// Progress must still read 0 before the clearing tap, so callers start from fresh
		// preferences; the replay test, which seeds 75, does its own taps instead of calling this.
		assertEquals(0, h.progress());
		h.tap(320, 400);
		cleared(h, stage);
	}

	/** Pulls the switches of stage 61 (1 left, 2 right), letting each spring back first. */
	private static void pull(Host h, int... order) {
		for (int s : order) {
			// Any value other than 1 taps the right switch; the 210 ms wait after each pull gives
			// the switch time to spring back before the next one.
			h.tap(s == 1 ? 110 : 530, 585).waitMs(210);
		}
	}

	@Test
	public void stage61_pullLRLLLRL() {
		Host h = open(Stage61.class);
		pull(h, 1, 2, 1, 1, 1, 2, 1);
		assertTrue(played(R.raw.fultu) && started(Assets.kacya));
		// The first door tap opens the door; clears makes the second tap, which clears the stage.
		h.tap(320, 400);
		assertTrue(doorOpen(h, 61));
		clears(h, 61);
	}

	/**
	 * Nine switch centres: the left column and the right column of three each, then a bottom row
	 * of three at y 648.
	 */
	private static final float[][] SWITCHES62 = { { 120, 260 }, { 120, 380 }, { 120, 500 }, { 520, 260 },
			{ 520, 380 }, { 520, 500 }, { 120, 648 }, { 320, 648 }, { 520, 648 } };

	@Test
	public void stage62_nineSwitchesWithinThreeSeconds() {
		Host h = open(Stage62.class);
		// The taps follow one another with no waits or frames between them, which keeps all nine
		// inside the stage's time limit.
		for (float[] s : SWITCHES62) {
			h.tap(s[0], s[1]);
		}
		assertTrue(played(R.raw.nechi));
		h.tap(320, 400);
		assertTrue(doorOpen(h, 62));
		clears(h, 62);
	}

	@Test
	public void stage63_axeScoopFlowerbedDial() {
		Host h = open(Stage63.class);
		Stage63R r = (Stage63R) h.renderer();
		h.tap(320, 795); // the axe
		for (int i = 0; i < 3; i++) {
			// Three axe blows on the tree, each followed by a 510 ms wait before the next.
			h.tap(590, 300).waitMs(510);
		}
		assertTrue(played(R.raw.kitataku));
		// One more wait lets the scoop finish falling, which scoop_fall_state 2 confirms.
		h.waitMs(510);
		assertEquals(2, r.scoop_fall_state);
		h.tap(480, 610).tap(198, 795); // the scoop
		h.tap(55, 610).tap(55, 610).tap(442, 795); // dig, take the dial piece
		assertTrue(played(R.raw.sasaaa) && played(R.raw.getitem));
		h.tap(50, 387).tap(50, 387);
		assertEquals(2, XMLManager.read_xml("item", "item22", h.activity()));
		h.tap(320, 400);
		assertTrue(doorOpen(h, 63));
		clears(h, 63);
	}

	@Test
	public void stage64_rollBallUpTapThreeTiles() {
		Host h = open(Stage64.class);
		Stage64R r = (Stage64R) h.renderer();
		// Each reading tilts the device upside down, and the loop keeps going until the ball's y
		// reaches 960.
		while (r.ballposition[1] < 960) {
			h.tilt(0, -9.8f, 0); // held upside down
		}
		h.tap(320, 795).tap(80, 640).tap(375, 668).tap(580, 580);
		assertTrue(played(R.raw.tiledon));
		h.tap(320, 400);
		assertTrue(doorOpen(h, 64));
		clears(h, 64);
	}

	@Test
	public void stage65_fiveHitsThenSwitches2414321() {
		Host h = open(Stage65.class);
		Stage65R r = (Stage65R) h.renderer();
		// The tool at slot 76,795 is selected before the five shots and deselected after them, so
		// the switch taps are not taken as shots.
		h.tap(76, 795);
		for (int i = 0; i < 5; i++) {
			// Each shot aims at the target's current x, so it hits wherever the target has moved.
			h.tap(r.mato_pos[0], 170);
		}
		assertEquals(5, r.mato_count);
		assertTrue(played(R.raw.teeeeen));
		h.tap(76, 795);
		pressSwitches65(h, 2, 4, 1, 4, 3, 2, 1);
		assertTrue(started(Assets.gaa));
		h.frames(90);
		// After 90 frames the door halves must stand apart: the left one at x 160 or less, the
		// right one at 480 or more.
		assertTrue(r.door_pos_x[0] <= 160 && r.door_pos_x[1] >= 480);
		clears(h, 65);
	}

	private static void pressSwitches65(Host h, int... order) {
		for (int s : order) {
			// Switches 1 and 2 sit at x 120 and 3 and 4 at x 520, with odd numbers at y 336 and
			// even ones at 446; for example, 4 gives (520, 446). Each press is followed by 25
			// frames.
			h.tap(s <= 2 ? 120 : 520, s % 2 == 1 ? 336 : 446).frames(25);
		}
	}

	@Test
	public void stage66_sandThenCountersThreeAndEleven() {
		Host h = open(Stage66.class);
		h.tap(198, 795).tap(320, 520);
		assertTrue(played(R.raw.sasaaa));
		taps(h, 126, 400, 3);
		taps(h, 514, 400, 11);
		// This stage's door spot is at y 350, not 400.
		h.tap(320, 350);
		assertTrue(doorOpen(h, 66));
		clears(h, 66);
		assertEquals(2, XMLManager.read_xml("item", "item21", RuntimeEnvironment.getApplication()));
	}

	/** Tilts stage 67's ball into a wall (left when dir > 0) and lets the wall's box settle. */
	private static void roll(Host h, Stage67R r, float dir) {
		// A positive dir tilts left until the ball's x is 120 or less; any other dir tilts right
		// until it is 520 or more.
		while (dir > 0 ? r.ballposition > 120 : r.ballposition < 520) {
			h.tilt(9.8f * dir, 0, 9.8f);
		}
		h.frames(60);
	}

	@Test
	public void stage67_slidersFiveTwoThenBallWallToWall() {
		Host h = open(Stage67.class);
		Stage67R r = (Stage67R) h.renderer();
		// The left slider is dragged up 200 units and the right one 80; after 60 frames ball_state
		// must read 2.
		h.drag(140, 520, 140, 320).drag(500, 520, 500, 440);
		h.frames(60);
		assertEquals(2f, r.ball_state, 0f);
		assertTrue(played(R.raw.dooon));
		for (int i = 0; i < 5; i++) {
			// Five rolls alternate between the walls, starting with the left.
			roll(h, r, i % 2 == 0 ? 1 : -1);
		}
		assertTrue(played(R.raw.teeeeen) && started(Assets.kacya));
		h.tap(320, 400);
		assertTrue(doorOpen(h, 67));
		clears(h, 67);
	}

	@Test
	public void stage68_realKeyUnderTheTile() {
		Host h = open(Stage68.class);
		Stage68R r = (Stage68R) h.renderer();
		h.tap(160, 590).tap(320, 795).tap(160, 670);
		assertTrue(played(R.raw.tiledon));
		h.frames(40);
		assertEquals(2, r.tile_state);
		h.tap(480, 645).tap(442, 795).tap(320, 400);
		Activity a = h.activity();
		assertEquals(2, XMLManager.read_xml("item", "item24", a));
		assertTrue(doorOpen(h, 68));
		clears(h, 68);
	}

	@Test
	public void stage68_aFakeKeyLeavesTheSelectedToolSelected() {
		// The tool slot is selected and then the fake key at 585,440 is tapped; selectitem must
		// still read 18.
		Host h = open(Stage68.class).tap(320, 795).tap(585, 440);
		assertEquals(18, ((Stage68R) h.renderer()).selectitem);
	}

	/** Shakes stage 69's device n times, each while the bar passes the window. */
	private static void shakeOnBar(Host h, Stage69R r, int n) {
		for (int i = 0; i < n; i++) {
			// The loop draws frames until the bar lies strictly between 440 and 500, then shakes.
			while (!(r.bar_pos > 440 && r.bar_pos < 500)) {
				h.frame();
			}
			h.shake();
		}
	}

	@Test
	public void stage69_fiveShakesOnTheBar() {
		Host h = open(Stage69.class);
		Stage69R r = (Stage69R) h.renderer();
		shakeOnBar(h, r, 5);
		assertEquals(5, r.shake_count);
		assertTrue(played(R.raw.pikon) && started(Assets.kacya));
		h.tap(320, 400);
		assertTrue(doorOpen(h, 69));
		clears(h, 69);
	}

	@Test
	public void stage70_dials4560() {
		Host h = open(Stage70.class);
		// The wrong case below leaves the fourth dial at 1, so an untouched dial reads 1. From
		// there 3, 4 and 5 taps give 4, 5 and 6, and 9 taps wrap round to 0.
		taps(h, 76, 428, 3);
		taps(h, 164, 428, 4);
		taps(h, 476, 428, 5);
		taps(h, 564, 428, 9);
		assertTrue(played(R.raw.nechi));
		h.tap(320, 400);
		// The door tap starts the kacya sound.
		assertTrue(started(Assets.kacya));
		assertTrue(doorOpen(h, 70));
		clears(h, 70);
	}

	@Test
	public void wrongMovesLeaveStagesUncleared() {
		Host h = open(Stage61.class); // L R L L R L L
		// The fifth pull uses the right switch instead of the left one.
		pull(h, 1, 2, 1, 1, 2, 1, 1);
		assertUncleared(h, 61);
		h = open(Stage62.class); // eight switches
		for (int i = 0; i < 8; i++) {
			h.tap(SWITCHES62[i][0], SWITCHES62[i][1]);
		}
		assertUncleared(h, 62);
		h = open(Stage63.class); // the flowerbed dug with the axe gives no dial piece
		// The axe stays selected while the flowerbed is dug, so item22 must still read 0.
		h.tap(320, 795).tap(55, 610).tap(55, 610).tap(442, 795).tap(50, 387).tap(50, 387);
		assertEquals(0, XMLManager.read_xml("item", "item22", h.activity()));
		assertUncleared(h, 63);
		h = open(Stage64.class); // two tiles
		Stage64R r64 = (Stage64R) h.renderer();
		while (r64.ballposition[1] < 960) {
			h.tilt(0, -9.8f, 0);
		}
		// Only two tiles are tapped before the tool is deselected.
		h.tap(320, 795).tap(80, 640).tap(375, 668).tap(320, 795);
		assertUncleared(h, 64);
		h = open(Stage65.class); // switches right, target hit four times
		Stage65R r65 = (Stage65R) h.renderer();
		h.tap(76, 795);
		for (int i = 0; i < 4; i++) {
			h.tap(r65.mato_pos[0], 170);
		}
		h.tap(76, 795);
		pressSwitches65(h, 2, 4, 1, 4, 3, 2, 1);
		assertUncleared(h, 65);
		h = open(Stage66.class); // counters 3 and 10
		h.tap(198, 795).tap(320, 520);
		taps(h, 126, 400, 3);
		taps(h, 514, 400, 10);
		assertUncleared(h, 66);
		h = open(Stage67.class); // five hits, but twice on the left wall in a row
		Stage67R r67 = (Stage67R) h.renderer();
		h.drag(140, 520, 140, 320).drag(500, 520, 500, 440).frames(60);
		roll(h, r67, 1);
		roll(h, r67, -1);
		roll(h, r67, 1);
		// Twenty left tilts move the ball off the left wall without reaching the right one, so the
		// next roll hits the left wall again. That makes five wall hits in all, but hit_count must
		// read 4.
		for (int i = 0; i < 20; i++) {
			h.tilt(-9.8f, 0, 9.8f); // off the left wall, not up to the right one
		}
		roll(h, r67, 1);
		roll(h, r67, -1);
		assertEquals(4, r67.hit_count);
		assertUncleared(h, 67);
		h = open(Stage68.class); // a fake key at the door
		// The fake key at 60,320 is used on the door, and the bububu sound plays.
		h.tap(60, 320).tap(442, 795).tap(320, 400);
		assertTrue(played(R.raw.bububu));
		assertUncleared(h, 68);
		h = open(Stage69.class); // shaken away from the window
		Stage69R r69 = (Stage69R) h.renderer();
		for (int i = 0; i < 5; i++) {
			// Every shake is made while the bar is between 100 and 300, so shake_count stays 0.
			while (!(r69.bar_pos > 100 && r69.bar_pos < 300)) {
				h.frame();
			}
			h.shake();
		}
		assertEquals(0, r69.shake_count);
		assertUncleared(h, 69);
		h = open(Stage70.class); // 4 5 6 1
		taps(h, 76, 428, 3);
		taps(h, 164, 428, 4);
		taps(h, 476, 428, 5);
		assertUncleared(h, 70);
	}

	private static void assertUncleared(Host h, int n) {
		// The door spot, 70 frames of time and the stage's screen name go to StageChecks.shut;
		// then the door leaf must not have been drawn open.
		shut(h, 320, 400, 70 * Host.FRAME_MS, "Stage" + n);
		assertFalse(doorOpen(h, n));
	}

	@Test
	public void replayKeepsLaterProgressAndBackReturnsToMenu() {
		// Seeding 75 means the clear of 66 must keep the saved progress at 75.
		XMLManager.write_xml("conf", "clearstage", 75, RuntimeEnvironment.getApplication());
		Host h = open(Stage66.class);
		h.tap(198, 795).tap(320, 520);
		taps(h, 126, 400, 3);
		taps(h, 514, 400, 11);
		// The first door tap opens the door, the second clears it, and the 1 s wait lets the next
		// screen, Stage67, open.
		h.tap(320, 350).tap(320, 350).waitMs(1000);
		assertEquals(75, h.progress());
		assertEquals("Stage67", h.screen());
		h = open(Stage70.class);
		h.back();
		assertTrue(played(R.raw.sentaku));
		assertEquals("MainActivity", h.screen());
	}
}

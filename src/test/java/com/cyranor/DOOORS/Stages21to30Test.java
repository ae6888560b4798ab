/*
 * Plays stages 21 to 30 on a Robolectric host. Each test opens a stage activity with Host.open and
 * drives it with taps, drags, tilts and frame steps. It asserts the sounds, saved item counts and
 * drawn quads the moves should produce, and ends with StageChecks.cleared on the stage number.
 * wrongMovesLeaveStagesUncleared replays seven stages with one wrong order, count or item and
 * hands each to stays. backReturnsToMenu checks that the back key reaches MainActivity with no
 * progress above 0.
 */
package com.cyranor.DOOORS;

import static com.cyranor.DOOORS.StageChecks.assertDrew;
import static com.cyranor.DOOORS.StageChecks.assertPlayed;
import static com.cyranor.DOOORS.StageChecks.assertStarted;
import static com.cyranor.DOOORS.StageChecks.cleared;
import static com.cyranor.DOOORS.StageChecks.shut;
import static com.cyranor.DOOORS.StageChecks.taps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyranor.DOOORS.Renderer.Stage26R;
import com.cyranor.DOOORS.Renderer.Stage29R;
import com.cyranor.host.Host;
import com.cyranor.framework.XMLManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stages 21 to 30, each played from its start through its activity and renderer on the host. */
@RunWith(RobolectricTestRunner.class)
public class Stages21to30Test {

	@Before
	public void quiet() {
		// Assets.sp is a static field, so it outlives each test; clearing its recorded plays keeps
		// assertPlayed from passing on a sound an earlier test made.
		shadowOf(Assets.sp).clearPlayed();
	}

	@Test
	public void stage21_flatThenSlideShoji() {
		Host h = Host.open(Stage21.class);
		// Gravity on the z axis alone is the device lying flat; lightswitchon is asserted straight
		// after this single reading.
		h.tilt(0, 0, 9.81f);
		assertPlayed(R.raw.lightswitchon);
		// One gesture: a press, a move 110 units to the right and a release at the same point, not
		// a tap.
		h.press(250, 400).move(360, 400).release(360, 400);
		assertStarted(Assets.gaa);
		assertDrew(h, "stage21", 430, 533);
		h.tap(300, 400);
		cleared(h, 21);
	}

	@Test
	public void stage22_switchesBallTatamiMagnifier() {
		Host h = Host.open(Stage22.class);
		// The four switches take 2, 2, 1 and 3 taps; the wrong case below gives the last one 4.
		taps(h, 446, 284, 2);
		taps(h, 140, 392, 2);
		taps(h, 500, 392, 1);
		taps(h, 194, 500, 3);
		assertPlayed(R.raw.onoff);
		// Selects the item in the slot at x 76 and uses it at (320, 210).
		h.tap(76, 795).tap(320, 210);
		assertPlayed(R.raw.fultu);
		h.tap(140, 670).tap(140, 670);
		assertStarted(Assets.itemget);
		// The item8 entry in the item store is read back from the activity and must be 1 after the
		// double tap.
		assertEquals(1, XMLManager.read_xml("item", "item8", h.activity()));
		h.tap(198, 795).tap(600, 420).frames(12);
		// The first door tap starts kacya and draws the open door at (228, 525); only the second
		// tap clears.
		h.tap(320, 400);
		assertStarted(Assets.kacya);
		assertDrew(h, "stage22", 228, 525);
		h.tap(320, 400);
		cleared(h, 22);
	}

	@Test
	public void stage23_clearButtonThenSlideDoor() {
		Host h = Host.open(Stage23.class);
		// Four drags in order, then a tap; each drag is checked against the sound it should start
		// or play.
		h.drag(100, 200, 440, 200);
		assertStarted(Assets.gaa);
		h.drag(100, 300, 280, 300);
		h.drag(59, 650, 250, 650).frames(3);
		assertPlayed(R.raw.ball);
		h.tap(80, 520);
		assertPlayed(R.raw.onoff);
		h.drag(500, 200, 60, 200);
		h.drag(280, 290, 0, 290);
		h.drag(390, 350, 270, 350);
		assertDrew(h, "stage23", 210, 533);
		h.tap(300, 350);
		cleared(h, 23);
	}

	@Test
	public void stage24_leversFiresMelt() {
		Host h = Host.open(Stage24.class);
		// A stray pull of lever 1, then 4 3 2 1 at once: each lever answers while lever 1 moves.
		h.tap(60, 230).tap(580, 230).tap(480, 230).tap(160, 230).frames(20).tap(60, 230);
		assertPlayed(R.raw.fultu);
		assertPlayed(R.raw.reiki);
		h.tap(564, 795).tap(100, 470).tap(540, 470);
		assertStarted(Assets.bou);
		assertPlayed(R.raw.syuwawa);
		// Runs 55 frames before the door tap, the same wait the wrong case below uses before its
		// door taps.
		h.frames(55).tap(320, 400);
		assertStarted(Assets.kacya);
		assertDrew(h, "stage24", 228, 525);
		h.tap(320, 400);
		cleared(h, 24);
	}

	@Test
	public void stage25_fourSwitches() {
		Host h = Host.open(Stage25.class);
		taps(h, 102, 620, 1);
		taps(h, 237, 620, 4);
		taps(h, 403, 620, 5);
		taps(h, 538, 620, 1);
		assertPlayed(R.raw.onoff);
		h.tap(198, 795).tap(75, 230).frames(12);
		assertPlayed(R.raw.fultu);
		assertDrew(h, "stage25", 181, 660);
		h.tap(320, 400);
		assertStarted(Assets.kacya);
		assertDrew(h, "stage25", 228, 525);
		h.tap(320, 400);
		cleared(h, 25);
	}

	@Test
	public void stage26_statueLeverStopDoorInRange() {
		Host h = Host.open(Stage26.class);
		h.drag(480, 400, 85, 400);
		assertStarted(Assets.gaa);
		// Tap at the top, left lever, 27 frames, right lever, 16 frames; the frame counts set when
		// the right pull lands.
		h.tap(84, 50).tap(60, 230).frames(27).tap(580, 230).frames(16);
		assertPlayed(R.raw.fultu);
		// Reads the renderer directly: doormovestate must be back at 0 and the door quad must sit
		// at the renderer's own doorposition.
		Stage26R r = (Stage26R) h.renderer();
		assertEquals(0, r.doormovestate);
		assertDrew(h, "stage26", r.doorposition, 533);
		h.tap(320, 400);
		cleared(h, 26);
	}

	@Test
	public void stage27_feedBallsInOrder() {
		Host h = Host.open(Stage27.class);
		h.frames(100);
		h.drag(400, 640, 320, 500);
		h.drag(240, 620, 320, 500);
		h.drag(80, 680, 320, 500);
		h.drag(560, 660, 320, 500);
		assertPlayed(R.raw.eat02);
		assertPlayed(R.raw.doorup2);
		h.frames(100);
		// Passes if any 140-wide stage27 quad is drawn at x 320 with y above 800.
		assertTrue(h.drawn("stage27").stream().anyMatch(d -> d.x == 320 && d.y > 800 && d.w == 140));
		h.tap(320, 400);
		cleared(h, 27);
	}

	/**
	 * Switch centres in the solving order; the wrong case taps them by index as 0 1 2 3 5 4.
	 */
	private static final float[][] SWITCHES28 = { { 170, 493 }, { 170, 293 }, { 470, 493 }, { 470, 293 }, { 570, 393 }, { 70, 393 } };

	@Test
	public void stage28_sixSwitchesInOrder() {
		Host h = Host.open(Stage28.class);
		for (float[] s : SWITCHES28) {
			h.tap(s[0], s[1]);
		}
		assertPlayed(R.raw.onoff);
		h.tap(320, 400);
		assertStarted(Assets.kacya);
		assertDrew(h, "stage28", 228, 525);
		h.tap(320, 400);
		cleared(h, 28);
	}

	@Test
	public void stage29_cutBranchesPushHalvesKey() {
		Host h = Host.open(Stage29.class);
		h.tap(590, 685).tap(320, 795);
		assertStarted(Assets.itemget);
		h.tap(50, 600).tap(300, 600).tap(500, 600).tap(600, 600).frames(40);
		assertPlayed(R.raw.shakin);
		assertEquals(1, ((Stage29R) h.renderer()).cutall);
		h.drag(200, 400, 100, 400).drag(450, 400, 640, 400);
		assertStarted(Assets.gaa);
		h.tap(495, 555);
		assertEquals(1, XMLManager.read_xml("item", "item10", h.activity()));
		h.tap(76, 795).tap(320, 400);
		assertStarted(Assets.kacya);
		assertDrew(h, "stage29", 228, 525);
		h.tap(320, 400);
		cleared(h, 29);
	}

	@Test
	public void stage30_penguinDials() {
		// Progress 50 is saved before the stage opens, and cleared below is given 50 besides the
		// stage number.
		XMLManager.write_xml("conf", "clearstage", 50, RuntimeEnvironment.getApplication());
		Host h = Host.open(Stage30.class);
		taps(h, 70, 577, 3);
		taps(h, 200, 535, 7);
		taps(h, 450, 535, 1);
		taps(h, 570, 577, 5);
		assertPlayed(R.raw.onoff);
		h.tap(320, 400);
		assertStarted(Assets.kacya);
		assertDrew(h, "stage30", 228, 525);
		h.tap(320, 400);
		cleared(h, 30, 50);
	}

	/** After a wrong order, count or item, the door taps that would clear leave the stage as it was. */
	private static void stays(Host h, Class<? extends Activity> stage) {
		// The stage name comes from the class, so Stage22.class gives "Stage22"; the door point is
		// (320, 400) and the wait 1000 ms.
		shut(h, 320, 400, 1000, stage.getSimpleName());
	}

	@Test
	public void wrongMovesLeaveStagesUncleared() {
		// 22: one switch tapped once too often.
		Host h = Host.open(Stage22.class);
		taps(h, 446, 284, 2);
		taps(h, 140, 392, 2);
		taps(h, 500, 392, 1);
		taps(h, 194, 500, 4);
		// The rest of the stage 22 solution in one chain, so only the fourth switch count differs.
		h.tap(76, 795).tap(320, 210).tap(140, 670).tap(140, 670).tap(198, 795).tap(600, 420).frames(12);
		stays(h, Stage22.class);
		// 24: levers 1 2 3 4, both fires lit.
		h = Host.open(Stage24.class);
		// Levers in plain order 1 2 3 4 with 20 frames after the first, then both fires lit as in
		// the solution.
		h.tap(60, 230).frames(20).tap(160, 230).tap(480, 230).tap(580, 230);
		h.tap(564, 795).tap(100, 470).tap(540, 470).frames(55);
		stays(h, Stage24.class);
		// koori must have played during the wrong lever order.
		assertPlayed(R.raw.koori);
		// 25: switch 2 one short.
		h = Host.open(Stage25.class);
		taps(h, 102, 620, 1);
		taps(h, 237, 620, 4);
		taps(h, 403, 620, 4);
		taps(h, 538, 620, 1);
		stays(h, Stage25.class);
		// 27: balls fed 1 2 0 3.
		h = Host.open(Stage27.class);
		h.frames(100);
		h.drag(240, 620, 320, 500);
		h.drag(400, 640, 320, 500);
		h.drag(80, 680, 320, 500);
		h.drag(560, 660, 320, 500);
		h.frames(100);
		stays(h, Stage27.class);
		// 28: the last two switches swapped.
		h = Host.open(Stage28.class);
		// Indices 5 and 4 swapped: (70, 393) is tapped before (570, 393).
		for (int i : new int[] { 0, 1, 2, 3, 5, 4 }) {
			h.tap(SWITCHES28[i][0], SWITCHES28[i][1]);
		}
		stays(h, Stage28.class);
		// 29: halves pushed apart, key taken but not used (item 9 selected instead).
		h = Host.open(Stage29.class);
		h.tap(590, 685).tap(320, 795).tap(50, 600).tap(300, 600).tap(500, 600).tap(600, 600).frames(40);
		h.drag(200, 400, 100, 400).drag(450, 400, 640, 400).tap(495, 555);
		stays(h, Stage29.class);
		// 30: dial 3 one short.
		h = Host.open(Stage30.class);
		taps(h, 70, 577, 3);
		taps(h, 200, 535, 7);
		taps(h, 450, 535, 1);
		taps(h, 570, 577, 4);
		stays(h, Stage30.class);
		// doaakanai must have played after the door taps on the unsolved stage 30.
		assertPlayed(R.raw.doaakanai);
	}

	@Test
	public void backReturnsToMenu() {
		Host h = Host.open(Stage25.class);
		h.back();
		assertPlayed(R.raw.sentaku);
		assertEquals("MainActivity", h.screen());
		// Backing out saves nothing: progress must not be above 0.
		assertFalse(h.progress() > 0);
	}
}

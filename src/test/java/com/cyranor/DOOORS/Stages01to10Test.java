/*
 * Each test opens a stage, plays it with taps, tilts, shakes, drags and frame waits, and checks
 * sounds, the open door leaf (80 × 320 at 228, 525 in GL space) and the clear. The field h holds
 * the current Host and is shared by every helper, so open must come first. Clears are checked
 * through StageChecks.cleared with a 900 ms stay, so the stage must still show just before the
 * next one appears.
 */
package com.cyranor.DOOORS;

import static com.cyranor.DOOORS.StageChecks.assertPlayed;
import static com.cyranor.DOOORS.StageChecks.stage;
import static com.cyranor.DOOORS.StageChecks.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.cyranor.host.Host;
import com.cyranor.host.HostGL;
import com.cyranor.framework.XMLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stages 1 to 10 played from their start as the stage select opens them, and wrong moves that leave them shut. */
@RunWith(RobolectricTestRunner.class)
public class Stages01to10Test {
	private Host h;

	/**
	 * Unlike StageChecks.open, the sound record is emptied after the stage opens, so sounds played
	 * while opening are not counted.
	 */
	private Host open(Class<? extends Activity> stage) {
		h = Host.open(stage);
		shadowOf(Assets.sp).clearPlayed();
		return h;
	}

	private Host door() {
		// Screen point (320, 425) is the door, also used by shut below.
		return h.tap(320, 425);
	}

	/** Some draw of the last frame used the image at about (x, y), GL space. */
	private boolean drew(String image, float x, float y, float w, float h) {
		// this.h because the parameter h hides the field.
		for (HostGL.Draw d : this.h.drawn(image)) {
			if (Math.abs(d.x - x) < 1 && Math.abs(d.y - y) < 1 && d.w == w && d.h == h) {
				return true;
			}
		}
		return false;
	}

	/** The last tap cleared stage n: clear sound, saved progress, next stage after 1 s. */
	private void cleared(int n, int saved) {
		// The stage must still show 900 ms after the move and the next stage by 1000 ms.
		StageChecks.cleared(h, stage(n), saved, 900, stage(n + 1));
	}

	private void cleared(int n) {
		// With no higher progress stored, clearing stage n saves n.
		cleared(n, n);
	}

	@Test
	public void stage01_twoDoorTaps_andReplayKeepsProgress() {
		open(Stage01.class);
		door();
		// The first door tap opens the door; the second clears the stage.
		assertTrue(started(Assets.kacya));
		assertTrue(drew("stage1", 228, 525, 80, 320));
		door();
		cleared(1);
		// After 5 is stored, replaying stage 1 still saves 5, so a replay never lowers the
		// progress.
		XMLManager.write_xml("conf", "clearstage", 5, RuntimeEnvironment.getApplication());
		open(Stage01.class);
		door();
		door();
		cleared(1, 5);
	}

	@Test
	public void stage01_backRightAfterTheClearStaysOnTheMenu() {
		open(Stage01.class);
		door();
		door();
		// The full second passes after back, and the pending switch to Stage02 must not pull the
		// player off the menu.
		h.back().waitMs(1000);
		assertEquals("MainActivity", h.screen());
	}

	@Test
	public void stage02_tiltRightSlidesDoor() {
		open(Stage02.class);
		// A positive first value slides the door; the negative one in wrongMoves leaves it shut.
		h.tilt(9, 0, 4);
		assertTrue(started(Assets.gaa));
		// After 23 frames the slid leaf shows at 140 × 280.
		h.frames(23);
		assertTrue(drew("stage2", 210, 533, 140, 280));
		door();
		cleared(2);
	}

	@Test
	public void stage03_ballOffKey_keyOnDoor() {
		open(Stage03.class);
		// 25 tilts roll the ball off the key at (550, 550).
		for (int i = 0; i < 25; i++) {
			h.tilt(9.8f, 0, 0);
		}
		h.tap(550, 550);
		assertTrue(started(Assets.itemget));
		// Taps at y 795 pick an item from the bar; the key is then used on the door.
		h.tap(76, 795);
		door();
		assertTrue(started(Assets.kacya));
		assertEquals(2, XMLManager.read_xml("item", "item1", h.activity()));
		assertTrue(drew("stage3", 228, 525, 80, 320));
		door();
		cleared(3);
	}

	@Test
	public void stage04_pullLever_tapWhileDoorInFrame() {
		open(Stage04.class);
		h.press(60, 230).release(60, 230);
		assertPlayed(R.raw.fultu);
		assertTrue(started(Assets.doorween));
		// 120 frames bring the door into frame; wrongMoves shows that 40 frames is too early.
		h.frames(120);
		door();
		cleared(4);
	}

	@Test
	public void stage05_jarOne_item2_unlock_open() {
		open(Stage05.class);
		// (65, 400) is the right jar; wrongMoves uses (170, 400).
		h.tap(65, 400).frames(20);
		h.tap(55, 600);
		assertTrue(started(Assets.itemget));
		h.tap(198, 795);
		// The first door tap turns the light on, the second opens the door, the third clears.
		door();
		assertPlayed(R.raw.lightswitchon);
		door();
		assertTrue(started(Assets.kacya));
		assertTrue(drew("stage5", 228, 525, 80, 320));
		door();
		cleared(5);
	}

	@Test
	public void stage06_lightOnFiveTimes() {
		open(Stage06.class);
		// The taps toggle the switch: taps 1, 3, 5, 7 and 9 turn it on, five times in all; 7 taps
		// give only four.
		for (int i = 0; i < 9; i++) {
			h.tap(30, 480);
		}
		assertPlayed(R.raw.lightswitchon);
		door();
		assertTrue(drew("stage6", 228, 525, 80, 320));
		door();
		cleared(6);
	}

	@Test
	public void stage07_switchPattern() {
		open(Stage07.class);
		h.tap(114, 284).tap(526, 392).tap(114, 500);
		assertPlayed(R.raw.onoff);
		door();
		assertTrue(drew("stage7", 228, 525, 80, 320));
		door();
		cleared(7);
	}

	@Test
	public void stage08_item_dragDoor_tapGap() {
		open(Stage08.class);
		h.tap(186, 530);
		assertTrue(started(Assets.itemget));
		// Dragging the door 100 px left opens a gap, and a tap at (350, 425) in that gap clears
		// without a door tap.
		h.drag(380, 425, 280, 425);
		assertTrue(drew("stage8", 220, 533, 140, 280));
		h.tap(350, 425);
		cleared(8);
	}

	@Test
	public void stage09_timeTheDiscs() {
		open(Stage09.class);
		// The disc tap must wait 130 frames; tapping at once and waiting 130 frames is too early.
		h.frames(130);
		h.tap(520, 375).frames(140);
		assertPlayed(R.raw.uuuin, R.raw.lightswitchon);
		door();
		assertTrue(drew("stage9", 228, 525, 80, 320));
		door();
		cleared(9);
	}

	@Test
	public void stage10_shake_sumi_trees_handle() {
		open(Stage10.class);
		// Four shakes are needed; three leave item4 at 0 below.
		for (int i = 0; i < 4; i++) {
			h.shake();
		}
		assertTrue(started(Assets.bou));
		Vibrator v = (Vibrator) h.activity().getSystemService(Context.VIBRATOR_SERVICE);
		// The shake step vibrates for 500 ms.
		assertEquals(500, shadowOf(v).getMilliseconds());
		h.tap(320, 620).frames(20);
		h.tap(320, 620);
		assertTrue(started(Assets.itemget));
		for (int i = 0; i < 6; i++) {
			h.tap(100, 420);
		}
		h.tap(442, 795).tap(120, 334);
		// The item is used on (120, 334) with two taps, and 140 frames let its sounds play out.
		h.tap(120, 334).frames(140);
		assertPlayed(R.raw.fultu, R.raw.karakarakara);
		door();
		cleared(10);
	}

	@Test
	public void back_returnsToMenu() {
		open(Stage05.class).back();
		assertEquals("MainActivity", h.screen());
		// Leaving a stage with back plays the sentaku sound.
		assertPlayed(R.raw.sentaku);
	}

	/** The stage stays shut: two door taps, a second, no save, same screen. */
	private void shut(String stage) {
		StageChecks.shut(h, 320, 425, 1000, stage);
	}

	@Test
	public void wrongMoves_leaveStagesShut() {
		open(Stage02.class).tilt(-9, 0, 4).frames(25); // wrong way
		shut("Stage02");
		open(Stage03.class);
		for (int i = 0; i < 25; i++) {
			h.tilt(9.8f, 0, 0);
		}
		h.tap(550, 550); // key taken, not selected
		shut("Stage03");
		open(Stage04.class).press(60, 230).release(60, 230).frames(40); // door not yet in frame
		shut("Stage04");
		open(Stage05.class).tap(170, 400).frames(20).tap(55, 600).tap(198, 795); // wrong jar
		shut("Stage05");
		open(Stage06.class);
		for (int i = 0; i < 7; i++) { // four times on
			h.tap(30, 480);
		}
		shut("Stage06");
		open(Stage07.class).tap(114, 284).tap(526, 392).tap(114, 500).tap(526, 500); // one too many
		shut("Stage07");
		open(Stage08.class).drag(380, 425, 280, 425).tap(186, 530).tap(350, 425); // drag before item
		shut("Stage08");
		open(Stage09.class).tap(520, 375).frames(130); // disc too early
		shut("Stage09");
		open(Stage10.class);
		for (int i = 0; i < 3; i++) { // three shakes
			h.shake();
		}
		h.tap(320, 620).frames(20).tap(320, 620);
		// With only three shakes, the two taps at (320, 620) give no item.
		assertEquals(0, XMLManager.read_xml("item", "item4", h.activity()));
		shut("Stage10");
	}
}

package com.cyranor.DOOORS;

import static com.cyranor.DOOORS.StageChecks.cleared;
import static com.cyranor.DOOORS.StageChecks.drew;
import static com.cyranor.DOOORS.StageChecks.played;
import static com.cyranor.DOOORS.StageChecks.shut;
import static com.cyranor.DOOORS.StageChecks.taps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyranor.framework.XMLManager;
import com.cyranor.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stages 11 to 20 played through their activities and renderers on the host, as a player would. */
@RunWith(RobolectricTestRunner.class)
public class Stages11to20Test {
	private static final float DX = 320, DY = 425;// a tap on the door

	@Before
	public void phone() {
		Global.tablet = 0;// the splash sets 0 on this portrait phone; stages read values[0]
		shadowOf(Assets.sp).clearPlayed();
	}

	/** Opens the stage as the stage select does, with progress saved as the select would allow it. */
	private static Host open(Class<? extends Activity> stage, int progress) {
		XMLManager.write_xml("conf", "clearstage", progress, RuntimeEnvironment.getApplication());
		return Host.open(stage);
	}

	/** The clearing tap on the door: clear sound, progress saved, next stage 1 s later. */
	private static void clears(Host h, float x, float y, int progress, String next) {
		String stage = h.screen();
		h.tap(x, y);
		cleared(h, stage, progress, 900, next);
	}

	/** A wrong move leaves the stage shut: two door taps and a second later, nothing is saved. */
	private static void staysShut(Host h, String stage) {
		shut(h, DX, DY, 1100, stage);
	}

	@Test
	public void stage11PinTheMiddleDoor() {
		Assets.onoff = 0;// as in a process that enters stage 11 first, from the stage select
		Host h = open(Stage11.class, 10);
		h.tap(320, 795);// select the pin (slot C)
		h.tap(320, 260);// pin the middle door
		assertTrue(played(R.raw.lightswitchon));
		h.tap(DX, DY);
		h.tap(DX, DY);
		assertTrue(drew(h, "stage11", 228, 525));// the open door
		clears(h, DX, DY, 11, "Stage12");
	}

	private static void solve12(Host h) {
		taps(h, 114, 284, 1);
		taps(h, 526, 284, 2);
		taps(h, 114, 392, 2);
		taps(h, 114, 500, 2);
		taps(h, 526, 500, 1);
		h.tap(DX, DY);
	}

	@Test
	public void stage12SwitchPattern() {
		Host h = open(Stage12.class, 11);
		solve12(h);
		assertTrue(drew(h, "stage12", 228, 525));
		clears(h, DX, DY, 12, "Stage13");
	}

	@Test
	public void stage13TiltsThenBurnTheWeb() {
		Host h = open(Stage13.class, 12);
		for (int i = 0; i < 5; i++) {
			h.tilt(i % 2 == 0 ? 8 : -8, 0, 5);
		}
		h.tap(DX, DY);// unlocked: the door opens on the web
		h.tap(70, 440);// take the cup
		h.tap(564, 795);// select it
		h.tap(DX, DY);// burn the web
		h.frames(20);
		assertTrue(drew(h, "stage13", 228, 525));
		clears(h, DX, DY, 13, "Stage14");
	}

	@Test
	public void stage14SlidersDescending() {
		Host h = open(Stage14.class, 13);
		h.drag(50, 414, 50, 294);
		h.drag(124, 414, 124, 334);
		h.drag(198, 414, 198, 374);
		h.drag(516, 414, 516, 474);
		h.drag(590, 414, 590, 534);
		h.tap(DX, DY);
		assertTrue(drew(h, "stage14", 228, 525));
		clears(h, DX, DY, 14, "Stage15");
	}

	/** Picks up the bomb, sets it on the wall, lights it and waits out the blast. */
	private static void blast15(Host h) {
		h.tap(25, 695);// the bomb
		h.tap(76, 795);// select it
		h.tap(320, 350);// set it on the wall
		h.tap(564, 795);// select the lighter
		h.tap(320, 510);// light the bomb
		h.frames(120);
	}

	/** Pulls the levers in order, 1 left and 2 right, letting each come back to rest. */
	private static void levers15(Host h, int... pulls) {
		for (int p : pulls) {
			h.tap(p == 1 ? 60 : 580, 230);
			h.frames(20);
		}
	}

	@Test
	public void stage15BombThenLeverCode() {
		Host h = open(Stage15.class, 14);
		blast15(h);
		levers15(h, 1, 2, 1, 1, 1, 2, 2);
		assertTrue(drew(h, "stage15", 228, 525));
		clears(h, DX, DY, 15, "Stage16");
	}

	@Test
	public void stage16FaceDownThenTap() {
		Host h = open(Stage16.class, 15);
		h.tilt(0, 0, -9.8f);// face down unlocks
		h.tap(DX, DY);
		assertTrue(drew(h, "stage16", 228, 525));
		clears(h, DX, DY, 16, "Stage17");
	}

	@Test
	public void stage17ClocksToElevenAndSeven() {
		Host h = open(Stage17.class, 16);
		taps(h, 130, 370, 11);
		taps(h, 510, 370, 7);
		h.tap(DX, DY);
		assertTrue(drew(h, "stage17", 228, 525));
		clears(h, DX, DY, 17, "Stage18");
	}

	@Test
	public void stage18RelaunchBothBallsAtTheTop() {
		Assets.pyon = 0;// as in a process that enters stage 18 first, from the stage select
		Host h = open(Stage18.class, 17);
		h.tap(100, 640);
		h.tap(542, 640);
		h.frames(22);
		h.tap(100, 640);
		h.tap(542, 640);
		h.frames(60);
		assertTrue(played(R.raw.pyon));
		assertTrue(drew(h, "stage18", 210, 534) && drew(h, "stage18", 430, 534));// both doors slid open
		clears(h, DX, DY, 18, "Stage19");
	}

	@Test
	public void stage19FiveLocksThenRaiseTheDoor() {
		Host h = open(Stage19.class, 18);
		h.drag(120, 426, 120, 186);// raise door 1
		h.tap(120, 428);// lock 1
		h.drag(120, 300, 120, 540);// lower door 1
		h.drag(518, 426, 518, 186);// raise door 3
		h.tap(518, 360);// take the ball
		h.tap(518, 428);// lock 3
		h.drag(518, 300, 518, 540);// lower door 3
		h.tap(76, 795);// select the ball
		h.tap(320, 50);// throw it at the top lock
		h.frames(40);
		h.drag(320, 500, 320, 280);// raise the middle door
		assertTrue(drew(h, "stage19", 320, 754));
		clears(h, 320, 450, 19, "Stage20");
	}

	@Test
	public void stage20PairSignposts() {
		Assets.onoff7 = 0;// as in a process that enters stage 20 first, from the stage select
		Host h = open(Stage20.class, 19);
		taps(h, 526, 284, 2);
		taps(h, 114, 392, 3);
		taps(h, 114, 500, 2);
		assertTrue(played(R.raw.onoff));
		h.tap(DX, DY);
		assertTrue(drew(h, "stage20", 228, 525));
		clears(h, DX, DY, 20, "Stage21");
	}

	@Test
	public void wrongOrderCountOrItemLeavesEachStageShut() {
		Host h = open(Stage11.class, 0);
		h.tap(320, 260);// the pin spot with no pin selected
		h.frames(60);
		h.tap(DX, DY);
		h.frames(60);
		staysShut(h, "Stage11");

		h = open(Stage12.class, 0);
		taps(h, 114, 284, 2);// one tap too many on the first switch
		taps(h, 526, 284, 2);
		taps(h, 114, 392, 2);
		taps(h, 114, 500, 2);
		taps(h, 526, 500, 1);
		staysShut(h, "Stage12");

		h = open(Stage13.class, 0);
		for (int i = 0; i < 4; i++) {// one tilt short
			h.tilt(i % 2 == 0 ? 8 : -8, 0, 5);
		}
		h.tap(DX, DY);
		h.tap(70, 440);
		h.tap(564, 795);
		h.tap(DX, DY);
		h.frames(20);
		staysShut(h, "Stage13");

		h = open(Stage14.class, 0);
		h.drag(50, 414, 50, 334);// sliders 1 and 2 swapped
		h.drag(124, 414, 124, 294);
		h.drag(198, 414, 198, 374);
		h.drag(516, 414, 516, 474);
		h.drag(590, 414, 590, 534);
		staysShut(h, "Stage14");

		h = open(Stage15.class, 0);
		blast15(h);
		levers15(h, 1, 2, 1, 1, 2, 2, 2);// a left pull short
		staysShut(h, "Stage15");

		h = open(Stage17.class, 0);
		taps(h, 130, 370, 10);// the left clock one short
		taps(h, 510, 370, 7);
		staysShut(h, "Stage17");

		h = open(Stage19.class, 0);
		h.drag(120, 426, 120, 186);
		h.tap(120, 428);
		h.drag(120, 300, 120, 540);
		h.drag(518, 426, 518, 186);
		h.tap(518, 360);
		h.tap(518, 428);
		h.drag(518, 300, 518, 540);
		h.tap(564, 795);// item 5 selected, not the ball
		h.tap(320, 50);
		h.frames(40);
		h.drag(320, 500, 320, 280);
		h.tap(320, 450);
		staysShut(h, "Stage19");

		h = open(Stage20.class, 0);
		taps(h, 526, 284, 1);// the first pair left unequal
		taps(h, 114, 392, 3);
		taps(h, 114, 500, 2);
		staysShut(h, "Stage20");
	}

	@Test
	public void replayKeepsHigherProgress() {
		Host h = open(Stage12.class, 20);
		solve12(h);
		clears(h, DX, DY, 20, "Stage13");
	}

	@Test
	public void backReturnsToMenu() {
		Host h = open(Stage14.class, 13);
		h.back();
		assertEquals("MainActivity", h.screen());
		assertTrue(played(R.raw.sentaku));
	}
}

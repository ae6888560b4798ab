package com.cyranor.DOOORS;

import static com.cyranor.DOOORS.StageChecks.cleared;
import static com.cyranor.DOOORS.StageChecks.doorOpen;
import static com.cyranor.DOOORS.StageChecks.played;
import static com.cyranor.DOOORS.StageChecks.shut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyranor.DOOORS.Renderer.Stage54R;
import com.cyranor.DOOORS.Renderer.Stage56R;
import com.cyranor.DOOORS.Renderer.Stage60R;
import com.cyranor.framework.XMLManager;
import com.cyranor.host.Host;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stages 51 to 60 played through their activities and renderers on the host stand-in. Each playNN
 * opens the stage as the stage select does and plays up to the door; with wrong set it makes one
 * wrong move (order, count or item) that the stage's rule must refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class Stages51to60Test {
	private static final float DX = 320, DY = 420;// inside the door box

	@Before
	public void forgetSounds() {
		shadowOf(Assets.sp).clearPlayed();// the pool is static, so plays of earlier tests linger
	}

	/** Opens the door, clears, and checks the sound, the save and the next stage. */
	private static void clears(Host h, int n, int progress) {
		h.tap(DX, DY);
		assertTrue("door drawn open", doorOpen(h, n));
		h.tap(DX, DY);
		cleared(h, n, progress);
	}

	private static void clears(Host h, int n) {
		clears(h, n, n);
	}

	/** Handle from the mechanism, used top-left, bar pulled; wrong: the bar spot without the handle. */
	private static Host play51(boolean wrong) {
		Host h = Host.open(Stage51.class);
		if (!wrong) {
			h.tap(160, 515).tap(198, 795);
		}
		return h.tap(60, 40).tap(60, 40);
	}

	/** Left shelf 3, right 6; wrong: right 3. */
	private static Host play52(boolean wrong) {
		Host h = Host.open(Stage52.class);
		h.tap(120, 300).tap(120, 400);
		return wrong ? h.tap(510, 300).tap(510, 400) : h.tap(510, 400).tap(510, 500);
	}

	/** Five shakes, then the pendulum tilts 180, 45, 267, 177, 360; wrong: four shakes. */
	private static Host play53(boolean wrong) {
		Host h = Host.open(Stage53.class);
		for (int i = wrong ? 1 : 0; i < 5; i++) {
			h.shake();
		}
		return h.frames(20).tilt(0, -9.8f, 0).frames(40).tilt(-5, 8.4f, 0).frames(40).tilt(9.7f, -1.5f, 0)
				.frames(75).tilt(-0.3f, -9.8f, 0).frames(50).tilt(0, 9.8f, 0);
	}

	/** Ogre aside, lighter on the barrel, button aside, rope on the door; wrong: the lighter on the door. */
	private static Host play54(boolean wrong) {
		Host h = Host.open(Stage54.class);
		h.drag(540, 440, 640, 440).tap(520, 500).tap(320, 795);
		if (wrong) {
			return h;
		}
		return h.tap(130, 650).drag(186, 670, 320, 670).tap(150, 676).tap(442, 795);
	}

	/** Switches left 1,0,1 and right 1,1,0; wrong: right 1,0,1. */
	private static Host play55(boolean wrong) {
		Host h = Host.open(Stage55.class);
		h.tap(120, 287).tap(120, 505).tap(520, 287);
		return h.tap(520, wrong ? 505 : 398);
	}

	/** Ten hits with the hammer on raised figures; wrong: no hit. */
	private static Host play56(boolean wrong) {
		Host h = Host.open(Stage56.class).tap(320, 795);// the hammer, slot C
		Stage56R r = (Stage56R) h.renderer();
		float[] x = { 95, 320, 550, 200, 465 }, y = { 619, 619, 619, 699, 699 }, rest = { 260, 260, 260, 160, 160 };
		for (int f = 0; !wrong && r.oyaji_hit_cnt < 10 && f < 3000; f++) {
			int up = -1;
			for (int i = 0; i < 5; i++) {
				if (r.oyaji_Y[i] > rest[i] + 10 && r.oyaji_state[i] != 3) {
					up = i;
				}
			}
			if (up < 0) {
				h.frame();
			} else {
				h.tap(x[up], y[up]);
			}
		}
		return h;
	}

	/** Bushes burnt, gun taken, fitting shot 3 times and fallen; wrong: shot twice. */
	private static Host play57(boolean wrong) {
		Host h = Host.open(Stage57.class);
		h.tap(564, 795).tap(320, 660).frames(100).tap(590, 680).tap(76, 795);
		for (int i = wrong ? 1 : 0; i < 3; i++) {
			h.tap(460, 162);
		}
		return h.frames(120).tap(76, 795);
	}

	/** Toggles 0,1,1,0,1,0,1,1,0,1,1; wrong: switch 10 left off. */
	private static Host play58(boolean wrong) {
		Host h = Host.open(Stage58.class);
		h.tap(68, 302).tap(186, 225).tap(276, 238).tap(388, 241).tap(444, 318).tap(581, 149);
		return wrong ? h : h.tap(596, 262);
	}

	/** Rod shot down, then 18 counted swings; wrong: 17. */
	private static Host play59(boolean wrong) {
		Host h = Host.open(Stage59.class);
		h.tap(76, 795).tap(320, 70).frames(40).tilt(-1, 6, 0);
		for (int i = wrong ? 1 : 0; i < 18; i++) {
			h.tilt(i % 2 == 0 ? 1 : -1, i % 2 == 0 ? 9 : 6, 0);
		}
		return h.tap(76, 795);
	}

	/** Both fittings shot 3 times, switches 0,1,2,1,1,0 with the hammer; wrong: the third switch at 1. */
	private static Host play60(boolean wrong) {
		Host h = Host.open(Stage60.class);
		h.tap(76, 795);
		for (int i = 0; i < 3; i++) {
			h.tap(386, 368).tap(386, 488);
		}
		h.frames(120).tap(320, 795).tap(164, 640).tap(268, 640).tap(372, 640).tap(476, 640);
		return wrong ? h : h.tap(268, 640);
	}

	@Test
	public void stage51() {
		Host h = play51(false);
		assertTrue(played(R.raw.fultu) && played(R.raw.lightswitchon));
		clears(h, 51);
	}

	@Test
	public void stage52() {
		Host h = play52(false);
		assertTrue(played(R.raw.fultu));
		clears(h, 52);
	}

	@Test
	public void stage53() {
		Host h = play53(false);
		assertTrue(played(R.raw.onoff));
		clears(h, 53);
	}

	@Test
	public void stage54() {
		Assets.balltap = 0;// as if no earlier stage had loaded the ball sound
		Host h = play54(false);
		Stage54R r = (Stage54R) h.renderer();
		assertEquals(640, r.objectX[1], 0);
		assertEquals(320, r.objectX[2], 0);
		assertTrue(played(R.raw.tarubokan));
		// Stage54's own balltap branch is never reached (a drag always moves object 0 to 2), so
		// play the handle it would use: it must be the ball sound loaded by this stage's case.
		Assets.sp.play(Assets.balltap, 1, 1, 0, 0, 1);
		assertTrue("ball sound loaded for stage 54", played(R.raw.ball));
		clears(h, 54);
	}

	@Test
	public void stage55() {
		clears(play55(false), 55);
	}

	@Test
	public void stage56ClearsWithTheHammerFromFreshPreferences() {
		Host h = play56(false);
		assertEquals(10, ((Stage56R) h.renderer()).oyaji_hit_cnt);
		assertTrue(played(R.raw.great));
		clears(h, 56);
	}

	@Test
	public void stage57() {
		Host h = play57(false);
		assertTrue(played(R.raw.gattan));
		clears(h, 57);
	}

	@Test
	public void stage58NeverLowersProgress() {
		XMLManager.write_xml("conf", "clearstage", 70, RuntimeEnvironment.getApplication());
		Host h = play58(false);
		assertTrue(played(R.raw.onoff));
		clears(h, 58, 70);
	}

	@Test
	public void stage59() {
		Host h = play59(false);
		assertTrue(played(R.raw.kokon));
		clears(h, 59);
	}

	@Test
	public void stage60() {
		Host h = play60(false);
		assertTrue(played(R.raw.kokiin));
		clears(h, 60);
	}

	@Test
	public void stage60FirstSwitchAnswersAcrossItsWholeWidth() {
		Host h = Host.open(Stage60.class).tap(320, 795).tap(90, 640);
		assertEquals(1, ((Stage60R) h.renderer()).switch_state[0]);
	}

	@Test
	public void aWrongMoveLeavesEachStageUncleared() {
		List<Function<Boolean, Host>> plays = Arrays.asList(Stages51to60Test::play51, Stages51to60Test::play52,
				Stages51to60Test::play53, Stages51to60Test::play54, Stages51to60Test::play55, Stages51to60Test::play56,
				Stages51to60Test::play57, Stages51to60Test::play58, Stages51to60Test::play59, Stages51to60Test::play60);
		for (int i = 0; i < plays.size(); i++) {
			Host h = shut(plays.get(i).apply(true), DX, DY, 1000, "Stage" + (51 + i));
			assertFalse("stage " + (51 + i), doorOpen(h, 51 + i));
			h.back();// leave, so its sensor listeners stop before the next stage
		}
	}

	@Test
	public void backReturnsToTheMenu() {
		Host h = Host.open(Stage56.class).back();
		assertEquals("MainActivity", h.screen());
		assertTrue(played(R.raw.sentaku));
	}
}

package com.cyranor.DOOORS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyranor.DOOORS.Renderer.Goal1R;
import com.cyranor.DOOORS.Renderer.Goal2R;
import com.cyranor.Renderer.GoalR;
import com.cyranor.host.Host;
import com.cyranor.host.HostGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The endings: Goal2 (after stage 80) and the other versions' Goal1 and Goal, opened directly.
 * Each renderer's random bursts are held off through its static frame counter (set far below
 * zero) wherever a test counts the sparks of a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class EndingsTest {
	private static int hanabi() {
		return shadowOf(Assets.sp).getResourcePlaybacks(R.raw.hanabi).size();
	}

	/** Opens the ending: the fanfare starts, a tap bursts 60 sparks there that live for life frames. */
	private static Host fireworks(Class<? extends Activity> ending, int life) {
		Host h = Host.open(ending);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Assets.endsound).getState());
		int played = hanabi();
		h.tap(200, 300); // GL (200, 660)
		assertEquals(played + 1, hanabi());
		List<HostGL.Draw> p = h.drawn("particle");
		assertEquals(1, p.size());
		assertEquals(60 * 6, p.get(0).vertices);
		assertEquals(200, p.get(0).x, 5);
		assertEquals(660, p.get(0).y, 5);
		assertTrue(p.get(0).w < 20);
		h.frames(20);
		assertTrue(h.drawn("particle").get(0).w > 30); // spreading
		h.frames(life - 22);
		assertEquals(1, h.drawn("particle").size());
		h.frame();
		assertEquals(0, h.drawn("particle").size()); // aged away
		return h;
	}

	@Test
	public void goal2BurstsOnTapAndAtRandomOpensItsLinksAndGoesBack() {
		Goal2R.PARTICLE_COUNT = -1000000;
		Host h = fireworks(Goal2.class, 50);
		h.tap(320, 450).tap(185, 790).tap(275, 790).tap(365, 790).tap(455, 790);
		assertEquals(0, h.drawn("particle").size()); // links burst nothing
		List<String> links = new ArrayList<String>();
		for (Intent i : h.opened) {
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			links.add(i.getData().toString());
		}
		assertEquals(List.of("market://details?id=com.examplestudio.DOOORS2",
				"market://details?id=com.examplestudio.DOOORS2", "market://details?id=com.examplestudio.karaqulir",
				"market://details?id=com.examplestudio.Ruins", "market://details?id=com.examplestudio.GAROU"), links);
		Goal2R.PARTICLE_COUNT = 1500; // 1500 frames without a burst: the next frame surely bursts
		int played = hanabi();
		h.frame();
		assertEquals(played + 1, hanabi());
		assertEquals(60 * 6, h.drawn("particle").get(0).vertices);
		assertEquals(0, Goal2R.PARTICLE_COUNT);
		assertEquals("MainActivity", h.back().screen());
	}

	@Test
	public void goal1BurstsOnTapAndGoesBack() {
		Goal1R.PARTICLE_COUNT = -1000000;
		assertEquals("MainActivity", fireworks(Goal1.class, 70).back().screen());
	}

	@Test
	public void goalBurstsOnTapAndGoesBack() {
		GoalR.PARTICLE_COUNT = -1000000;
		assertEquals("MainActivity", fireworks(Goal.class, 70).back().screen());
	}
}

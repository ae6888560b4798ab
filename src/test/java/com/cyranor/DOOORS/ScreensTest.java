/*
 * Screens are checked through Host: screen() gives the shown activity, drawn() the last frame's GL
 * draws, opened the intents started, and XMLManager the stored values. Progress under
 * "conf"/"clearstage" is written before launching, so the stage select reads it and decides which
 * stages are locked. Renderers are kept as objects, so their public fields and a fresh redraw can
 * be inspected after their activity has left.
 */
package com.cyranor.DOOORS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyranor.DOOORS.Renderer.MoreinfoR;
import com.cyranor.DOOORS.Renderer.loadgameR;
import com.cyranor.framework.XMLManager;
import com.cyranor.host.Host;
import com.cyranor.host.HostGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Splash, menu, stage select and info screen, played through their activities and renderers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The application the activities run in, so values written here are the ones the screens read
	 * back.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Draws a renderer once more in a GL context of its own, e.g. the menu's after it has left. */
	private static List<HostGL.Draw> redraw(GLSurfaceView.Renderer r) {
		// A fresh context, so the frame holds only this renderer's draws.
		HostGL g = new HostGL();
		// onSurfaceCreated runs first so the renderer sets up its textures in this context before
		// it draws.
		r.onSurfaceCreated(g.gl, null);
		// beginFrame and endFrame bracket the draw so that lastFrame returns exactly this one
		// frame.
		g.beginFrame();
		r.onDrawFrame(g.gl);
		g.endFrame();
		return g.lastFrame();
	}

	private static void pageButton(Host h, float x) {
		// A press and a release at one point; at y 780, x 470 turns a page forward and x 170 turns
		// it back.
		h.press(x, 780).release(x, 780);
	}

	@Test
	public void splashStoresTheMarginAndOpensTheMenuAfterOneAndAHalfSeconds() {
		Host h = Host.open(start.class); // as Host.launch(), watched on the way
		assertEquals(100, XMLManager.read_xml("display", "yohaku", app)); // (1280 - 720/640*960) / 2
		// Global.tablet stays 0 for the test display.
		assertEquals(0, Global.tablet);
		h.waitMs(1450); // 1472 ms since the splash was created
		assertEquals("start", h.screen());
		// 1472 + 50 = 1522 ms, past 1500, so the menu has replaced the splash.
		h.waitMs(50);
		assertEquals("MainActivity", h.screen());
	}

	@Test
	public void menuBandsOpenTheirScreensAndTheRendererLightsThePressedLabel() {
		Host h = Host.launch();
		h.tap(320, 500).tap(320, 900); // above and below the bands
		assertEquals("MainActivity", h.screen());
		assertEquals(6, h.drawn().size()); // no label lit
		// Kept before the tap that leaves the menu, so it can still be drawn afterwards.
		GLSurfaceView.Renderer menu = h.renderer();
		h.tap(320, 730);
		assertEquals("loadgame", h.screen());
		List<HostGL.Draw> d = redraw(menu);
		HostGL.Draw lit = d.get(d.size() - 1); // the lit label, drawn over the plain one
		assertEquals(7, d.size());
		assertEquals(250, lit.y, 0.5f);
		assertEquals(1384 / 2048f, lit.v, 1e-4f);
		// Each Host.launch() starts again from a fresh menu, so every band is tested from the same
		// state.
		assertEquals("Stage01", Host.launch().tap(320, 640).screen());
		assertEquals("Moreinfo", Host.launch().tap(320, 820).screen());
	}

	@Test
	public void stageSelectOpensClearedStagesAndTheNextOnlyAndTurnsItsFourPages() {
		// With 3 stored, stages 1 to 3 count as cleared and stage 4 is the next one.
		XMLManager.write_xml("conf", "clearstage", 3, app);
		Host h = Host.launch().tap(320, 730);
		loadgameR r = (loadgameR) h.renderer();
		int locks = 0;
		for (HostGL.Draw d : h.drawn("stage_select2")) {
			// A lock is a stage_select2 draw whose atlas cell starts at u 0, v 1220/2048.
			if (d.u == 0 && Math.abs(d.v - 1220 / 2048f) < 1e-4f) {
				locks++;
			}
		}
		assertEquals(76, locks); // stages 5 to 80
		for (int page = 2; page <= 4; page++) {
			pageButton(h, 470);
			// loadstage changes at once, before the slide has finished.
			assertEquals(page, r.loadstage);
		}
		pageButton(h, 470); // no page after the fourth
		// 70 frames let the slide settle; page 4 sits three 640-wide pages to the left, 3 × -640 =
		// -1920.
		h.frames(70);
		assertEquals(4, r.loadstage);
		assertEquals(-1920, r.base_pos, 0);
		for (int page = 3; page >= 1; page--) {
			pageButton(h, 170);
			assertEquals(page, r.loadstage);
		}
		h.frames(70);
		assertEquals(0, r.base_pos, 0);
		h.tap(567, 260); // stage 5, locked
		assertEquals("loadgame", h.screen());
		h.tap(446, 260); // stage 4, the next one
		assertEquals("Stage04", h.screen());
		assertEquals("Stage02", Host.launch().tap(320, 730).tap(204, 260).screen()); // a cleared one
		assertEquals("MainActivity", Host.launch().tap(320, 730).back().screen());
	}

	@Test
	public void infoScreenActsOnReleaseOverThePressedButton() {
		Host h = Host.launch().tap(320, 820);
		MoreinfoR r = (MoreinfoR) h.renderer();
		h.press(320, 530);
		// Held down without a release: delete_btn reads 1 for the top button.
		assertEquals(1, r.delete_btn);
		List<HostGL.Draw> first = new ArrayList<HostGL.Draw>();
		for (HostGL.Draw d : h.drawn("more_info")) {
			// Screen y 530 flipped to GL space is 960 - 530 = 430.
			if (d.y == 430) {
				first.add(d);
			}
		}
		assertEquals(1, first.size());
		assertEquals(785 / 1024f, first.get(0).v, 1e-4f); // drawn pressed
		// The release over the held button opens its link, and each of the two taps opens one
		// more.
		h.release(320, 530).tap(320, 620).tap(320, 710);
		h.drag(320, 530, 320, 620); // slides from the first link onto the website's
		h.press(320, 800).release(320, 530); // Done pressed, released elsewhere: nothing
		assertEquals("Moreinfo", h.screen());
		List<String> links = new ArrayList<String>();
		for (Intent i : h.opened) {
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			links.add(i.getData().toString());
		}
		// The order follows the actions: the release, the two taps, then the drag's release.
		assertEquals(List.of("http://play.google.com/store/apps/developer?id=ExampleStudio",
				"http://examplestudio.example/", "https://www.facebook.com/ExampleStudio",
				"http://examplestudio.example/"), links);
		// A full tap on Done leaves the screen.
		assertEquals("MainActivity", h.tap(320, 800).screen());
		assertEquals("MainActivity", Host.launch().tap(320, 820).back().screen());
	}

	@Test
	public void mainLayoutInflatesWithItsAdContainer() {
		assertEquals("main", app.getResources().getResourceEntryName(R.layout.main));
		View v = LayoutInflater.from(app).inflate(R.layout.main, null);
		// The inflated main layout must hold the ad container as a LinearLayout.
		assertTrue(v.findViewById(R.id.ad_container) instanceof LinearLayout);
	}

	@Test
	public void progressIsKeptAcrossReadsUntilReset() {
		XMLManager.write_xml("conf", "clearstage", 7, app);
		assertEquals(7, XMLManager.read_xml("conf", "clearstage", app));
		assertEquals(7, XMLManager.read_xml("conf", "clearstage", app));
		// After the reset the key is gone and reads as 0.
		XMLManager.reset_xml("conf", app);
		assertEquals(0, XMLManager.read_xml("conf", "clearstage", app));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void bannerContainerWorksOutItsDpSizeFromItsWidth() {
		// With xxhdpi, one dp is 3 px: 1080 × 168 px is 360 × 56 dp.
		BannerAdContainer c = new BannerAdContainer(app);
		c.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(168, View.MeasureSpec.EXACTLY));
		c.layout(0, 0, 1080, 168);
		// Called after layout, so the container's size is known.
		c.updateExpandRate();
		assertEquals(360, c.getDpWidth());
		// 1.125 is 360 dp divided by 320.
		assertEquals(1.125f, c.getExpandRate(), 1e-6f);
		assertEquals(56, c.getDpHeight());
	}
}

// The start: plays the game under Robolectric on the host stand-in. It launches the splash, lets it
// open the menu, then reads input lines (from the file named as the argument, or stdin) and prints
// after each the screen shown, the saved progress and every draw of the last frame, a line each.
//   tap X Y | press X Y | move X Y | release X Y | drag X0 Y0 X1 Y1 | back | tilt X Y Z | shake | wait MS
// Game coordinates are the 640x960 space, y from the top.
package com.cyranor.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class Play {
	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("play.input", args[0]);
		}
		Result result = new JUnitCore().run(Play.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws IOException {
		String file = System.getProperty("play.input");
		BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
		Host host = Host.launch();
		report("start", host);
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			float[] n = new float[w.length];
			for (int i = 1; i < w.length; i++) {
				n[i] = Float.parseFloat(w[i]);
			}
			switch (w[0]) {
			case "tap": host.tap(n[1], n[2]); break;
			case "press": host.press(n[1], n[2]); break;
			case "move": host.move(n[1], n[2]); break;
			case "release": host.release(n[1], n[2]); break;
			case "drag": host.drag(n[1], n[2], n[3], n[4]); break;
			case "back": host.back(); break;
			case "tilt": host.tilt(n[1], n[2], n[3]); break;
			case "shake": host.shake(); break;
			case "wait": host.waitMs((long) n[1]); break;
			case "": continue;
			default: System.out.println("unknown input: " + line); continue;
			}
			report(line.trim(), host);
		}
	}

	private static void report(String input, Host host) {
		System.out.println("> " + input);
		System.out.println("  screen: " + host.screen() + "  clearstage: " + host.progress()
				+ (host.opened.isEmpty() ? "" : "  opened: " + host.opened.get(host.opened.size() - 1).getData()));
		System.out.println("  drew " + host.drawn().size() + ":");
		for (HostGL.Draw d : host.drawn()) {
			System.out.println("    " + d);
		}
	}
}

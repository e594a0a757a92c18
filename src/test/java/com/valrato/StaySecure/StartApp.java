/*
 * Follows the app's start-up chain. Each screen is built with setup() from the intent the previous
 * screen started, and the main looper is then advanced until the screen starts another or six real
 * seconds pass. The last screen's visible text is gathered depth-first by collect.
 */
package com.valrato.StaySecure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * The start: launches the launcher activity, follows the screens it opens, prints the last and, with
 * -Drobolectric.graphicsMode=NATIVE (x86-64 and Arm Linux), draws it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.start();
		Intent next = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		Activity shown = null;
		while (next != null) {
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			System.out.println("started " + shown.getClass().getSimpleName());
			next = null;
			// Each round advances the looper by one simulated second and then sleeps 50 ms of real
			// time, so the 6_000_000_000 ns limit allows at most about 120 rounds.
			for (long end = System.nanoTime() + 6_000_000_000L; next == null && System.nanoTime() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				next = shadowOf(shown).getNextStartedActivity();
			}
		}
		StringBuilder texts = new StringBuilder();
		View root = shown.getWindow().getDecorView();
		collect(root, texts);
		System.out.println("screen: " + shown.getClass().getSimpleName() + texts);
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE)
			return;
		// createBitmap throws IllegalArgumentException if the decor view has zero width or height,
		// so the screen must already be laid out.
		Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(png));
		// The file goes to the folder named by the buildDir property, or else to target;
		// FileOutputStream fails if that folder does not exist.
		File out = new File(System.getProperty("buildDir", "target"), "screen.png");
		try (FileOutputStream f = new FileOutputStream(out)) {
			png.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("picture: " + out);
	}

	/**
	 * isShown is false when the view or any ancestor is not visible, so hidden subtrees are
	 * skipped whole; buttons are TextViews, so their labels are collected too.
	 */
	private static void collect(View v, StringBuilder texts) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}

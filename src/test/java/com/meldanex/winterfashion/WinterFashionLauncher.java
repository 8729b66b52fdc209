/*
 * Runs as a single test. After the host-style start, it drains the main looper and walks the decor
 * view tree, printing each view's class, resource id, visibility and size, indented two spaces per
 * level. It then draws the decor view into an ARGB bitmap of the same size and saves that bitmap
 * as a PNG.
 */
package com.meldanex.winterfashion;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as the Android host would (README: mvn test -Dtest=WinterFashionLauncher), prints
 * the views on screen and writes a screenshot to target/winterfashion.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WinterFashionLauncher {
	@Test
	public void launch() throws Exception {
		WinterFashion activity = GameHost.start().get();
		// Runs the main looper's pending messages, so views added by posted work appear in the
		// dump.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		print(screen, "");

		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/winterfashion.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
	}

	private static void print(View view, String indent) {
		// Views without an id print no id part; getResourceEntryName gives the name that follows
		// id/.
		String id = view.getId() == View.NO_ID ? "" : " id/" + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getName() + id + (view.isShown() ? " shown" : " hidden")
				+ " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

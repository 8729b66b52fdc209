/*
 * Tests the more-games button, its dialog and the list reader, using a list file written under the
 * app's files dir, a local HTTP server that serves files from stubs/moregame, and a port that
 * nothing listens on. Before each test the activity is started and any loading from the internet
 * is allowed to finish, so each test begins with a settled list. Icons are told apart by the
 * colour of pixel (1,1), which awaitIcon checks while it keeps running the main looper. A tap on
 * the button opens either the dialog or, when there is no game to show, the default URL.
 */
package wj.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;

import com.meldanex.winterfashion.GameHost;
import com.meldanex.winterfashion.R;
import com.meldanex.winterfashion.WinterFashion;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreGameTest {
	private static final String APP = "com.meldanex.winterfashion";
	private static final String DEF_URL = "http://example.com/games";
	/**
	 * Expected ARGB values of pixel (1,1) in three game icons.
	 */
	private static final int SNOW = 0xffe53935, ICE = 0xff43a047, CAFE = 0xff6d4c41;
	private WinterFashion activity;

	@Before
	public void start() throws InterruptedException {
		activity = GameHost.start().get();
		awaitLoaded();
	}

	private static void awaitLoaded() throws InterruptedException {
		// Waits up to 500 times 10 ms for the load flag to clear, then runs the main looper once
		// so that any results posted by the load reach the views.
		for (int i = 0; i < 500 && WJMoreGameReader.isLoadingFromInternet(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A list stored as if downloaded before. */
	private void store(String updateUrl, String apps) throws IOException {
		File dir = new File(activity.getFilesDir(), "moregame");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "moregame.json"));
		// apps is pasted raw inside the JSON array, so it must be comma-separated objects, and an
		// empty string gives an empty list; updateUrl is where a later load from the internet
		// fetches a new list.
		out.write(("{\"updateUrl\": \"" + updateUrl + "\", \"apps\": [" + apps + "]}").getBytes("UTF-8"));
		out.close();
	}

	private ImageButton showButton() {
		WJMoreGameButton.showButton(activity, 10, 10, 80, 80, APP, DEF_URL, '1');
		return (ImageButton) activity.getLayout().findViewById(R.id.moregame_button);
	}

	/** Waits up to the given time for the button to show an icon of the given colour. */
	private static boolean awaitIcon(ImageButton button, int colour, long millis) throws InterruptedException {
		// Checks first, then sleeps 20 ms after each miss until the wall-clock deadline, and
		// returns false once the deadline passes.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			// Between a new list and the timer's first tick the button shows no bitmap.
			Bitmap bitmap = ((BitmapDrawable) button.getDrawable()).getBitmap();
			if (bitmap != null && bitmap.getPixel(1, 1) == colour) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void buttonShowsTheButtonGamesInTurn() throws Exception {
		ImageButton button = showButton();
		assertTrue(awaitIcon(button, SNOW, 2000));
		// After the first icon the button moves on to the next game by itself, which can take
		// several seconds, hence the longer wait.
		assertTrue(awaitIcon(button, ICE, 6000));
	}

	@Test
	public void buttonWithNoGamesOpensDefUrl() throws Exception {
		// The stored list holds only this app, and the list leaves this app out, so the button has
		// no game and a tap opens DEF_URL in a view intent without any dialog.
		store(DEF_URL, "{\"id\": \"" + APP + "\", \"name\": \"Winter Fashion\", \"icon\": \"winter.png\", \"url\": \"market://details?id=" + APP + "\"}");
		showButton().performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(DEF_URL, intent.getDataString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void listLeavesThisAppOutAndATapOpensTheGame() throws Exception {
		ImageButton button = showButton();
		assertTrue(awaitIcon(button, SNOW, 2000));
		button.performClick();
		WJMoreGameDialog dialog = (WJMoreGameDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, GameHost.count("MobclickAgent", "event moregameDialog {device=robolectric}"));
		ListView list = (ListView) dialog.findViewById(R.id.moregame_listview);
		// Runs posted work so that the list's items are filled in before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getCount());
		assertEquals("Snow Princess", ((WJMoreGameReader.AppDataInfo) list.getItemAtPosition(0)).name);

		// Item 1 is Ice Skating Star: the tap starts its market link and logs an event with its
		// name.
		shadowOf(list).performItemClick(1);
		assertEquals("market://details?id=com.meldanex.iceskating", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(1, GameHost.count("MobclickAgent", "appName=Ice Skating Star"));
		dialog.findViewById(R.id.moregame_closebtn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void updateFromServerReplacesTheListAndReachesTheButton() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Serves the file under stubs/moregame, relative to the working directory, that
				// the request path names.
				byte[] body = Files.readAllBytes(new File("stubs/moregame", exchange.getRequestURI().getPath()).toPath());
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			// Stores an empty list whose update URL points at this server, so the CAFE icon can
			// only come from the downloaded list.
			store("http://127.0.0.1:" + server.getAddress().getPort() + "/moregame.json", "");
			ImageButton button = showButton();
			WJMoreGameReader.startLoadFromInternet(activity, APP);
			assertTrue(awaitIcon(button, CAFE, 5000));
			assertEquals("Frozen Cafe", WJMoreGameReader.readCurrentMoreGameData(activity, APP).getAppInfoList().get(0).name);
		} finally {
			// Stopped in finally, with no delay, so the port is released even when an assertion
			// fails.
			server.stop(0);
		}
	}

	@Test
	public void unreachableServerLeavesTheCurrentList() throws Exception {
		// Binding and then closing the socket leaves a port with no listener, so the connection is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		store("http://127.0.0.1:" + closed.getLocalPort() + "/moregame.json",
				"{\"id\": \"a\", \"name\": \"Kept\", \"icon\": \"snow.png\", \"url\": \"market://details?id=a\"}");
		// Starts true so that the later assertFalse passes only once onComplete has run and
		// reported neither an update nor any data.
		final boolean[] update = { true };
		final CountDownLatch completed = new CountDownLatch(1);
		WJMoreGameReader.addUpdateCallback(new WJMoreGameReader.MoreGameUpdateCallback() {
			public void onBegin() {
			}

			public void onComplete(boolean isUpdate, WJMoreGameReader.MoreGameData moreGameData) {
				update[0] = isUpdate || moreGameData != null;
				completed.countDown();
			}
		});
		WJMoreGameReader.startLoadFromInternet(activity, APP);
		// The callback must arrive within five seconds even though the load fails.
		assertTrue(completed.await(5, TimeUnit.SECONDS));
		assertFalse(update[0]);
		// The stored list is left as it was.
		assertEquals("Kept", WJMoreGameReader.readCurrentMoreGameData(activity, APP).getAppInfoList().get(0).name);
	}
}

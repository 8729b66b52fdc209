package wj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the list of the maker's other games: the copy downloaded into the files folder
 * (moregame/moregame.json and its icons) if there is one, else the one shipped in the assets
 * (moregame/), and brings the downloaded copy up to date from the list's updateUrl.
 */
public class WJMoreGameReader {
	private static final String DIR = "moregame";
	private static final String LIST = "moregame.json";
	/**
	 * Guarded by the class lock, through addUpdateCallback and callbacks(). The update thread only
	 * iterates a copy.
	 */
	private static final ArrayList<MoreGameUpdateCallback> updateCallbacks = new ArrayList<MoreGameUpdateCallback>();
	/**
	 * Volatile because it is written by the update thread and read from others through
	 * isLoadingFromInternet.
	 */
	private static volatile boolean loadingFromInternet = false;

	public interface MoreGameUpdateCallback {
		void onBegin();

		void onComplete(boolean isUpdate, MoreGameData moreGameData);
	}

	/**
	 * One game of the list. button false means exceptButtonNotDisplay drops it.
	 */
	public static class AppDataInfo {
		String name;
		String text;
		String url;
		String icon;
		boolean button;
		private Bitmap iconBitmap;

		public Bitmap getIconBitmap() {
			return iconBitmap;
		}
	}

	public static class MoreGameData {
		private final ArrayList<AppDataInfo> appInfoList = new ArrayList<AppDataInfo>();
		/** Where the list was read: the downloaded folder, or null for the assets. */
		private File dir;

		public ArrayList<AppDataInfo> getAppInfoList() {
			return appInfoList;
		}

		/**
		 * Walks backwards, so a removal shifts only entries already checked and none is skipped.
		 */
		public void exceptButtonNotDisplay() {
			for (int i = appInfoList.size() - 1; i >= 0; i--) {
				if (!appInfoList.get(i).button) {
					appInfoList.remove(i);
				}
			}
		}

		/**
		 * An icon that fails to open is logged and left null, and the rest are still read. Icons
		 * come from the same place as the list.
		 */
		public void readAppInfoListIconBitmap(Context context) {
			for (AppDataInfo info : appInfoList) {
				try {
					InputStream is = dir != null ? new FileInputStream(new File(dir, info.icon))
							: context.getAssets().open(DIR + "/" + info.icon);
					info.iconBitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					WJLog.LOGD("moregame icon " + info.icon + ": " + e.getMessage());
				}
			}
		}

		/**
		 * Recycles every icon and empties the list, so the data shows nothing after this.
		 */
		public void clearAndRelease() {
			for (AppDataInfo info : appInfoList) {
				if (info.iconBitmap != null) {
					info.iconBitmap.recycle();
					info.iconBitmap = null;
				}
			}
			appInfoList.clear();
		}
	}

	public static synchronized void addUpdateCallback(MoreGameUpdateCallback callback) {
		updateCallbacks.add(callback);
	}

	public static boolean isLoadingFromInternet() {
		return loadingFromInternet;
	}

	/**
	 * The current list without the game whose id is thisAppId; missing or broken data gives an
	 * empty list.
	 */
	public static MoreGameData readCurrentMoreGameData(Context context, String thisAppId) {
		MoreGameData data = new MoreGameData();
		try {
			File stored = storedList(context);
			// Missing files or broken JSON land in the catch below and give an empty list.
			JSONArray apps = new JSONObject(readList(context, stored)).getJSONArray("apps");
			data.dir = stored != null ? stored.getParentFile() : null;
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				// Skips the running game itself. start() passes the package name as thisAppId.
				if (app.getString("id").equals(thisAppId)) {
					continue;
				}
				AppDataInfo info = new AppDataInfo();
				// getString throws for a missing name, url or icon, so one bad entry empties the
				// whole list. text defaults to "" and button defaults to true.
				info.name = app.getString("name");
				info.text = app.optString("text");
				info.url = app.getString("url");
				info.icon = app.getString("icon");
				info.button = app.optBoolean("button", true);
				data.appInfoList.add(info);
			}
		} catch (Exception e) {
			WJLog.LOGD("read moregame data: " + e.getMessage());
			data.appInfoList.clear();
		}
		return data;
	}

	/**
	 * On a background thread: fetches the list from the current list's updateUrl and, when it
	 * differs, its icons, and stores them in the files folder. Unchanged, unreachable or broken,
	 * the stored copy stays.
	 */
	public static void startLoadFromInternet(final Context context, final String thisAppId) {
		// Marked before the thread starts, so that a button made meanwhile waits for onComplete.
		loadingFromInternet = true;
		new Thread() {
			@Override
			public void run() {
				for (MoreGameUpdateCallback callback : callbacks()) {
					callback.onBegin();
				}
				boolean isUpdate = false;
				try {
					// The updateUrl is taken from the current list, whether stored or shipped.
					String current = readList(context, storedList(context));
					URL updateUrl = new URL(new JSONObject(current).getString("updateUrl"));
					String list = new String(download(updateUrl), "UTF-8");
					// Compared as text, so any difference, even in spacing, counts as an update
					// and rewrites everything.
					if (!list.equals(current)) {
						JSONArray apps = new JSONObject(list).getJSONArray("apps");
						File dir = new File(context.getFilesDir(), DIR);
						dir.mkdirs();
						// Icons first, so that a stored list always has its icons.
						for (int i = 0; i < apps.length(); i++) {
							String icon = apps.getJSONObject(i).getString("icon");
							// Icon names resolve relative to updateUrl, so the icons sit beside
							// the list on the server.
							write(new File(dir, icon), download(new URL(updateUrl, icon)));
						}
						write(new File(dir, LIST), list.getBytes("UTF-8"));
						isUpdate = true;
					}
				} catch (Exception e) {
					WJLog.LOGD("moregame update: " + e);
				}
				// Cleared before the callbacks run, so they see loading finished. It is also
				// cleared after any failure.
				loadingFromInternet = false;
				// Callbacks get null data whenever nothing new was stored.
				MoreGameData data = isUpdate ? readCurrentMoreGameData(context, thisAppId) : null;
				for (MoreGameUpdateCallback callback : callbacks()) {
					callback.onComplete(isUpdate, data);
				}
			}
		}.start();
	}

	/**
	 * Copied under the lock, so callbacks can be added while others are being called.
	 */
	private static synchronized ArrayList<MoreGameUpdateCallback> callbacks() {
		return new ArrayList<MoreGameUpdateCallback>(updateCallbacks);
	}

	/** The downloaded list, or null when there is none. */
	private static File storedList(Context context) {
		File file = new File(new File(context.getFilesDir(), DIR), LIST);
		return file.exists() ? file : null;
	}

	/** The stored list if given, else the shipped one. */
	private static String readList(Context context, File stored) throws IOException {
		InputStream is = stored != null ? new FileInputStream(stored) : context.getAssets().open(DIR + "/" + LIST);
		try {
			return new String(readAll(is), "UTF-8");
		} finally {
			is.close();
		}
	}

	private static byte[] download(URL url) throws IOException {
		InputStream is = url.openStream();
		try {
			return readAll(is);
		} finally {
			is.close();
		}
	}

	/**
	 * Reads to the end of the stream. The caller closes it.
	 */
	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Replaces the whole file.
	 */
	private static void write(File file, byte[] data) throws IOException {
		FileOutputStream os = new FileOutputStream(file);
		try {
			os.write(data);
		} finally {
			os.close();
		}
	}
}

/*
 * The static show reads the current game list without this app and loads every icon bitmap into
 * it. It then builds the dialog around that data and tells the activity the dialog opened.
 * onCreate stretches the window to the screen and binds the list rows straight to the shared data
 * list, so each row reads the name, text and icon at its position and each tap uses the url there.
 * dismiss recycles the bitmaps and empties that list, after which the adapter reports no rows.
 */
package wj.utils;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Full-screen list of the maker's other games; a tap on one opens its store page.
 */
public class WJMoreGameDialog extends Dialog {
	private static WJMoreGameDialog dialog = null;
	private WJUtilsInterface activityIf;
	/**
	 * Owned by this dialog: dismiss recycles its bitmaps and empties its list, so nothing else
	 * should still be drawing them.
	 */
	private WJMoreGameReader.MoreGameData moreGameData;

	/**
	 * Only one dialog is kept: any open one is dismissed first. With no game to list, defUrl is
	 * opened instead.
	 */
	public static void show(WJUtilsInterface activityIf, String thisAppId, String defUrl) {
		if (dialog != null) {
			dialog.dismiss();
		}

		WJMoreGameReader.MoreGameData data = WJMoreGameReader.readCurrentMoreGameData(activityIf.getActivity(), thisAppId);
		// A list that cannot be read or parsed also comes back empty, so this branch covers
		// failures as well as a list that holds only this app.
		if (data.getAppInfoList().size() == 0) {
			WJUtils.openURL(defUrl);
			return;
		}
		// Icons are decoded on the calling thread before the dialog exists; an icon that fails to
		// read stays null and its row shows no image.
		data.readAppInfoListIconBitmap(activityIf.getActivity());

		dialog = new WJMoreGameDialog(activityIf, data);
		dialog.show();
		// Reported only after show, so a case that went to defUrl instead does not count as an
		// opened dialog.
		activityIf.moregameDialogOpened();
	}

	public WJMoreGameDialog(WJUtilsInterface activityIf, WJMoreGameReader.MoreGameData moreGameData) {
		super(activityIf.getActivity(), R.style.wjmoregame_dialog_style);
		this.activityIf = activityIf;
		this.moreGameData = moreGameData;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.wjmoregame_layout_kf);
		// Set after setContentView so the window takes the screen size from WJUtils; for example,
		// 1280x720 gives a 1280x720 window.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		Point size = WJUtils.getScreenSize();
		p.width = size.x;
		p.height = size.y;
		getWindow().setAttributes(p);

		ImageButton closeButton = (ImageButton) findViewById(R.id.moregame_closebtn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ListView listView = (ListView) findViewById(R.id.moregame_listview);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The size is read on every call, so once dismiss has emptied the list the count
				// is 0.
				return moreGameData.getAppInfoList().size();
			}

			@Override
			public Object getItem(int position) {
				return moreGameData.getAppInfoList().get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated only when the list view hands none back; every field is
				// set again either way, because recycled rows still hold another game's values.
				if (convertView == null) {
					convertView = View.inflate(getContext(), R.layout.wjmoregame_listitem_layout_kf, null);
				}
				WJMoreGameReader.AppDataInfo info = moreGameData.getAppInfoList().get(position);
				((ImageView) convertView.findViewById(R.id.moregame_listitem_icon)).setImageBitmap(info.getIconBitmap());
				((TextView) convertView.findViewById(R.id.moregame_listitem_title)).setText(info.name);
				((TextView) convertView.findViewById(R.id.moregame_listitem_text)).setText(info.text);
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WJMoreGameReader.AppDataInfo info = moreGameData.getAppInfoList().get(position);
				// The activity hears of the tap by app name before the store page opens.
				activityIf.moregameAppClicked(info.name);
				WJUtils.openURL(info.url);
			}
		});
	}

	@Override
	public void dismiss() {
		// Releases the icons; the static reference is always cleared.
		super.dismiss();
		// Runs after super.dismiss, so the window is taken down before the bitmaps it shows are
		// recycled.
		moreGameData.clearAndRelease();
		dialog = null;
	}
}

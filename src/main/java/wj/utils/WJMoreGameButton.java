/*
 * Shows one shared "more games" button that cycles through the icons of other apps. A tap opens
 * either a more-games dialog or a default URL. Static methods create the button once, attach it to
 * and detach it from the activity layout, and track whether it should be showing across pause and
 * resume. App data comes from WJMoreGameReader, either read in the constructor or pushed through
 * the update callback, and both paths end in loadMoreGameData on the handler's thread. A repeating
 * timer posts a message every five seconds, which moves to the next icon while the button is
 * visible.
 */
package wj.utils;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WJMoreGameButton extends LinearLayout implements
		View.OnTouchListener, View.OnClickListener, WJMoreGameReader.MoreGameUpdateCallback, Handler.Callback {
	private static WJMoreGameButton sharedMGButton = null;
	/**
	 * Records whether the button was asked to be visible. A pause-time hide keeps it true so that
	 * resumeButton can restore the button.
	 */
	private static boolean sharedMGButtonShowing = false;
	private static final int HANDLER_MSG_LOAD_MOREGAME_DATA = 1;
	private static final int HANDLER_MSG_SHOW_NEXT_APP = 2;
	
	private ImageButton button;
	private WJMoreGameReader.MoreGameData moreGameData;
	private WJUtilsInterface wjutilsInterface;
	private String thisAppId;
	private String defUrl;
	private Handler handler;
	private int currentIdx = -1;
	private Timer timer;

	/**
	 * Position, size and colour apply only when the button is first created; later calls just show
	 * the existing button.
	 */
	public static void showButton(WJUtilsInterface activityIf, int x, int y,
			int w, int h, String thisAppId, String defUrl, char color) {
		WJLog.LOGD("show MoreGame Button");
		if (sharedMGButton == null) {
			WJLog.LOGD("create new MoreGame Button");
			sharedMGButton = new WJMoreGameButton(activityIf, thisAppId, defUrl, x, y, w, h, color);
			AbsoluteLayout.LayoutParams moreGameButtonParams = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
			sharedMGButton.setLayoutParams(moreGameButtonParams);
		}

		showButton(activityIf);
	}
	
	public static void showButton(WJUtilsInterface activityIf) {
		if (sharedMGButton != null) {
			sharedMGButtonShowing = true;
			if (sharedMGButton.getParent() == null) {
				activityIf.getLayout().addView(sharedMGButton);
			}
			sharedMGButton.showInAni();
		}
	}

	public static void resumeButton(WJUtilsInterface activityIf) {
		WJLog.LOGD("resume showMoreGameButton");
		if (sharedMGButtonShowing) {
			showButton(activityIf);
		}
	}

	/**
	 * With isOnPause the button is removed but still counted as showing, so resumeButton re-adds
	 * it. Otherwise the flag is cleared as well.
	 */
	public static void hideButton(WJUtilsInterface activityIf, boolean isOnPause) {
		if (isOnPause) {
			WJLog.LOGD("hide MoreGame Button onPause");
		} else {
			WJLog.LOGD("hide MoreGame Button");
		}
		if (sharedMGButton != null) {
			if (sharedMGButtonShowing) {
				sharedMGButton.hide();
				activityIf.getLayout().removeView(sharedMGButton);
			}

			if (!isOnPause) {
				sharedMGButtonShowing = false;
			}
		}
	}

	public static boolean isShowing() {
		return sharedMGButton != null && sharedMGButtonShowing;
	}

	public WJMoreGameButton(WJUtilsInterface activityIf, String thisAppId,
			String defUrl, int x, int y, int w, int h, char color) {
		super(activityIf.getActivity());
		this.wjutilsInterface = activityIf;
		this.thisAppId = thisAppId;
		this.defUrl = defUrl;

		View v = View.inflate(getContext(), R.layout.wjmoregame_button_layout_kf,
				null);
		addView(v);

		button = (ImageButton) findViewById(R.id.moregame_button);
		LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		btnParams.width = w;
		btnParams.height = h;
		button.setLayoutParams(btnParams);

		button.setOnClickListener(this);
		button.setOnTouchListener(this);

		ImageButton button_text = (ImageButton) findViewById(R.id.moregame_buttontext);
		// For the text overlay, '0' hides it and '2' selects the black image; any other value
		// keeps the layout's default image.
		if (color == '0') {
			button_text.setVisibility(View.INVISIBLE);
		} else if (color == '2') {
			button_text.setImageResource(R.drawable.moregame_defaultbutton_text_black);
		}

		LinearLayout.LayoutParams btntxtParams = (LinearLayout.LayoutParams) button_text
				.getLayoutParams();
		btntxtParams.width = w;
		btntxtParams.height = h;
		button_text.setLayoutParams(btntxtParams);

		// The handler is bound to the thread that creates the button, so data loads and icon
		// changes requested by callbacks and the timer run there.
		handler = new Handler(this);
		WJMoreGameReader.addUpdateCallback(this);
		// While the reader is still fetching from the internet, the initial load is skipped and
		// the data arrives later through onComplete.
		if (!WJMoreGameReader.isLoadingFromInternet()) {
			loadMoreGameData(null);
		}
	}

	/**
	 * Removes the bitmap from the button before releasing the data, so the view never shows a
	 * released bitmap. loadDefaultIcon then puts the bundled default image back.
	 */
	public void freeData(boolean loadDefaultIcon) {
		if (moreGameData != null) {
			WJLog.LOGD("free MoreGame Button data");
			button.setImageBitmap(null);
			if (loadDefaultIcon) {
				button.setImageResource(R.drawable.moregame_defaultbutton);
			}

			moreGameData.clearAndRelease();
			moreGameData = null;
		}
	}

	public void hide() {
		WJLog.LOGD("hideMoreGameButton clearAnimation and invisible");
		clearAnimation();
		setVisibility(View.INVISIBLE);
	}

	public void showInAni() {
		WJLog.LOGD("showMoreGameButton showInAni");

		setVisibility(View.VISIBLE);

		int fromXType = TranslateAnimation.RELATIVE_TO_SELF;
		float fromXValue = 0.0f;
		int toXType = TranslateAnimation.RELATIVE_TO_SELF;
		float toXValue = 0.0f;
		int fromYType = TranslateAnimation.RELATIVE_TO_SELF;
		// Y values are relative to the button's own height: the button slides up from 1.5 heights
		// below its place to its place over 300 ms.
		float fromYValue = 1.5f;
		int toYType = TranslateAnimation.RELATIVE_TO_SELF;
		float toYValue = 0.0f;

		TranslateAnimation ani = new TranslateAnimation(fromXType, fromXValue,
				toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		ani.setDuration(300);

		clearAnimation();
		startAnimation(ani);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Dims the button to alpha 180 while pressed and restores it to 255 on release.
			// Returning false lets the click listener still receive the tap.
			button.setAlpha(255);
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			button.setAlpha(180);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// With no data, or an empty app list, a tap opens defUrl directly instead of the dialog.
		if (moreGameData == null || moreGameData.getAppInfoList().size() == 0) {
			WJUtils.openURL(defUrl);
		} else {
			WJMoreGameDialog.show(wjutilsInterface, thisAppId, defUrl);
		}
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onComplete(boolean isUpdate, WJMoreGameReader.MoreGameData moreGameData) {
		Message msg = new Message();
		msg.what = HANDLER_MSG_LOAD_MOREGAME_DATA;
		msg.obj = moreGameData;
		handler.sendMessage(msg);
	}
	
	private void loadMoreGameData(WJMoreGameReader.MoreGameData moreGameData) {
		WJLog.LOGD("load MoreGameData to display");
		// A null argument means the initial load: it returns if data is already present, and
		// otherwise reads the stored data for thisAppId.
		if (moreGameData == null) {
			if (this.moreGameData != null) {
				return;
			} else {
				moreGameData = WJMoreGameReader.readCurrentMoreGameData(getContext(), thisAppId);
			}
		}
		moreGameData.exceptButtonNotDisplay();
		moreGameData.readAppInfoListIconBitmap(getContext());
		
		int size = moreGameData.getAppInfoList().size();
		// Keeps the index in range when the new list is shorter; for example, index 4 with 3 apps
		// resets to 0.
		if (currentIdx >= size) {
			currentIdx = 0;
		}
		
		// Releases the old data before taking the new data. The timer is created only once, with
		// no delay and a 5000 ms period; later loads show the next icon at once instead.
		freeData(false);
		this.moreGameData = moreGameData;
		if (size == 0) {
			button.setImageResource(R.drawable.moregame_defaultbutton);
		} else {
			if (timer == null) {
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handleShowNextApp();
					}
				}, 0, 5000);
			} else {
				handleShowNextApp();
			}
		}
	}
	
	private void handleShowNextApp() {
		Message msg = new Message();
		msg.what = HANDLER_MSG_SHOW_NEXT_APP;
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_MSG_LOAD_MOREGAME_DATA:
			loadMoreGameData((WJMoreGameReader.MoreGameData)msg.obj);
			break;
			
		case HANDLER_MSG_SHOW_NEXT_APP:
			if (moreGameData != null && getVisibility() == View.VISIBLE) {
				ArrayList<WJMoreGameReader.AppDataInfo> appInfoList = moreGameData.getAppInfoList();
				int size = appInfoList.size();
				if (size != 0) {
					// Advances and wraps the index: with 3 apps it goes 0, 1, 2, 0. Starting from
					// -1, the first tick shows index 0.
					currentIdx++;
					if (currentIdx >= size) {
						currentIdx = 0;
					}
					WJMoreGameReader.AppDataInfo currentAppInfo = appInfoList.get(currentIdx);
					button.setImageBitmap(currentAppInfo.getIconBitmap());
				}
			}
			break;
		}
		return true;
	}
}

package wj.utils;

import android.app.Activity;
import android.widget.AbsoluteLayout;

/**
 * What the game activity gives the helpers: itself, the layout over the game, and the more-games
 * events for analytics.
 */
public interface WJUtilsInterface {
	/**
	 * The helpers keep the activity returned at start() in static fields.
	 */
	public Activity getActivity();

	public AbsoluteLayout getLayout();

	public void moregameDialogOpened();

	public void moregameAppClicked(String appName);
}

package wj.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Fills its parent and shows its image whole and centred. While enabled, one finger moves the
 * image and two fingers scale it, through the image matrix; disabled, it leaves touches alone.
 */
public class WJImageViewPanel extends ImageView {
	private final Matrix matrix = new Matrix();
	private final Matrix startMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float startDistance;
	private boolean zooming = false;

	public WJImageViewPanel(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starts from where the image stands, whatever scale type placed it.
			if (getScaleType() != ImageView.ScaleType.MATRIX) {
				matrix.set(getImageMatrix());
				setScaleType(ImageView.ScaleType.MATRIX);
				setImageMatrix(matrix);
			}
			startMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// With a gap of 10 or less, a few pixels of movement would swing the scale a lot. Such
			// a press leaves the one-finger drag in place.
			if (startDistance > 10f) {
				startMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Every move starts again from the gesture's start matrix, so offsets do not pile up.
			// For example, a press at (100,100) and a move to (150,120) translate the image by
			// (50,20).
			matrix.set(startMatrix);
			if (zooming) {
				// A gap grown from 100 to 150 gives a scale of 1.5 about the midpoint.
				float scale = distance(event) / startDistance;
				matrix.postScale(scale, scale, mid.x, mid.y);
			} else {
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left behind moves the image on from where it stands now.
			int left = event.getActionIndex() == 0 ? 1 : 0;
			startMatrix.set(matrix);
			start.set(event.getX(left), event.getY(left));
			zooming = false;
			break;
		}
		// True keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Needs two pointers. For pointers at (0,0) and (30,40) the gap is 50.
	 */
	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}

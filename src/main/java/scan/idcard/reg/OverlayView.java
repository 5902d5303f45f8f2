/*
 * Works out the card frame once in the constructor from the area it is given, and afterwards only
 * draws it.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/** Draws the frame the card is to be placed in: an ID-1 card outline centred in the preview area. */
public class OverlayView extends View {
	private final Rect frame;
	private final Paint paint = new Paint();

	public OverlayView(Context context, int left, int width, int top, int height) {
		super(context);
		int h = height * 4 / 5;
		int w = h * 856 / 540; // 85.6 x 54 mm
		// Fit to 4/5 of the height first, then shrink to 4/5 of the width if that is too wide. For
		// 720x480 the height gives 608x384, wider than 576, so the frame becomes 576x363.
		if (w > width * 4 / 5) {
			w = width * 4 / 5;
			h = w * 540 / 856;
		}
		int x = left + (width - w) / 2;
		int y = top + (height - h) / 2;
		frame = new Rect(x, y, x + w, y + h);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(frame, paint);
	}
}

/*
 * Passes the view's pressed-state changes and clicks to a single listener, after the normal
 * ImageView handling.
 */
package scan.idcard.reg;

import android.content.Context;
import android.widget.ImageView;

/** The capture screen's shutter: reports presses and clicks to its listener. */
public class ShutterButton extends ImageView {

	public interface ShutterListener {
		void onShutterTouch(ShutterButton button, boolean pressed);

		void onShutterClick(ShutterButton button);
	}

	private ShutterListener listener;

	public ShutterButton(Context context) {
		super(context);
	}

	public void setShutterListener(ShutterListener listener) {
		this.listener = listener;
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		if (listener != null) {
			listener.onShutterTouch(this, pressed);
		}
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (listener != null) {
			listener.onShutterClick(this);
			// Click listeners set the usual way still run first in super.performClick. With a
			// shutter listener set, the click counts as handled either way.
			return true;
		}
		return handled;
	}
}

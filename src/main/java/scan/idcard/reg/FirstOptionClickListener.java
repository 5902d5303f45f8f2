/*
 * Handles the result screen's first button: it disables the button, shows the pressed background
 * and posts message 5, which returns to a fresh preview for another capture.
 */
package scan.idcard.reg;

import android.view.View;
import android.widget.TextView;

class FirstOptionClickListener implements View.OnClickListener {
	final ResultLayout outer;
	private final TextView btnOption1;

	FirstOptionClickListener(ResultLayout outer, TextView btnOption1) {
		this.outer = outer;
		this.btnOption1 = btnOption1;
	}

	@Override
	public void onClick(View view) {
		btnOption1.setEnabled(false);
		outer.loadBackground(btnOption1, true);
		outer.postMessage(5);
	}
}

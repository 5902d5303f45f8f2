/*
 * Handles the result screen's second button: it disables the button, shows the pressed background
 * and posts message 7, which finishes the capture activity with code 1.
 */
package scan.idcard.reg;

import android.view.View;
import android.widget.TextView;

class SecondOptionClickListener implements View.OnClickListener {
	final ResultLayout outer;
	private final TextView btnOption2;

	SecondOptionClickListener(ResultLayout outer, TextView btnOption2) {
		this.outer = outer;
		this.btnOption2 = btnOption2;
	}

	@Override
	public void onClick(View view) {
		btnOption2.setEnabled(false);
		outer.loadBackground(btnOption2, true);
		outer.postMessage(7);
	}
}

/*
 * Waits three seconds on a background thread, then asks the activity's preview layout, if one is
 * still set, to capture.
 */
package scan.idcard.reg;

class AutoShutterThread extends Thread {
	final CaptureHandler owner;
	
	AutoShutterThread(CaptureHandler owner) {
		this.owner = owner;
	}
	
	public void run() {
		try {
			Thread.sleep(3000);
			if (owner.activity.previewLayout != null) {
				owner.activity.previewLayout.canCapture();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Sleeps one second off the UI thread, then posts message 5 so the handler rebuilds the preview
 * screen.
 */
package scan.idcard.reg;

class DelayedPreviewThread extends Thread {
	final CaptureHandler owner;
	
	DelayedPreviewThread(CaptureHandler owner) {
		this.owner = owner;
	}
	
	public void run() {
		try {
			Thread.sleep(1000);
			owner.activity.postMessage(5);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

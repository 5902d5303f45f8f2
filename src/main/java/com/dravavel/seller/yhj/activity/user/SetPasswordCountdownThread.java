/*
 * Counts the set-new-password screen's countdownSeconds down once per second on a background
 * thread. It posts start, tick and end runnables to the UI thread for sendCodeButton. The count
 * lives on the activity, so SetPasswordKaptchaCallback resets it to 90 before starting a new
 * thread.
 */
package com.dravavel.seller.yhj.activity.user;

class SetPasswordCountdownThread extends Thread {

	//----------成员变量-----------

	final UserSetNewPasswordActivity activity;

	//----------构造函数-----------

	SetPasswordCountdownThread(UserSetNewPasswordActivity activity) {
		this.activity = activity;
	}

	//----------线程方法-----------

	@Override
	public void run() {
		this.activity.runOnUiThread(new SetPasswordCountdownStartRunnable(this));
		while (this.activity.countdownSeconds > 0) {
			try {
				// 更新剩余时间
				this.activity.runOnUiThread(new SetPasswordCountdownTickRunnable(this));
				Thread.sleep(1000); // 线程暂停1秒
				this.activity.countdownSeconds--;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}					
		if (this.activity.countdownSeconds == 0) {
			// 恢复按钮
			this.activity.runOnUiThread(new SetPasswordCountdownEndRunnable(this));
		}
	}  	
}

/*
 * Background countdown for the second registration step, sharing countdownSeconds with the
 * activity. It posts a start runnable, then a tick runnable each second while decrementing the
 * count, and finally an end runnable. All view changes therefore happen on the UI thread.
 */
package com.dravavel.seller.yhj.activity.user;

import android.widget.TextView;

class RegisterSecondCountdownThread extends Thread {

//----------成员变量-----------

	final UserRegisterSecondActivity activity;
	final TextView view;

//----------构造函数-----------
	
	RegisterSecondCountdownThread(UserRegisterSecondActivity activity, TextView view) {
		this.activity = activity;
		this.view = view;		
	}

//----------线程方法-----------
	
	@Override
	public void run() {
		this.activity.runOnUiThread(new CountdownStartRunnable(this));
		while (this.activity.countdownSeconds > 0) {
			try {
				// 更新剩余时间
				this.activity.runOnUiThread(new CountdownTickRunnable(this));
				Thread.sleep(1000); // 线程暂停1秒
				this.activity.countdownSeconds--;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}					
		// With a count of 60, the ticks show (60) down to (1) over about a minute before this
		// restores the button.
		if (this.activity.countdownSeconds == 0) {
			// 恢复按钮
			this.activity.runOnUiThread(new CountdownEndRunnable(this));
		}
	}  	
}

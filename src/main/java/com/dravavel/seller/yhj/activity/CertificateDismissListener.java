/*
 * Stops the activity's scan thread when a dialog it listens to is dismissed, so scanning does not
 * keep running after the window closes.
 */
package com.dravavel.seller.yhj.activity;

import android.content.DialogInterface;

/**
 * 窗口关闭时中断扫描线程
 */
class CertificateDismissListener implements DialogInterface.OnDismissListener {
	final CertificateInformationActivity activity;

	CertificateDismissListener(CertificateInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The instanceof test also rejects null, so dismissing before any scan has started does
		// nothing.
		if (activity.scanThread instanceof CertificateInformationActivity.ScanThread
				&& activity.scanThread.isAlive()) {
			activity.scanThread.interrupt();
		}
	}

}

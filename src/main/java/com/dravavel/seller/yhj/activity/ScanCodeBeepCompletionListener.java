/*
 * Completion listener for the scan beep; it seeks the player back to 0 so the next playback starts
 * from the beginning.
 */
package com.dravavel.seller.yhj.activity;

import android.media.MediaPlayer;

class ScanCodeBeepCompletionListener implements MediaPlayer.OnCompletionListener{
	final ScanCodeByZbarActivity activity;
	ScanCodeBeepCompletionListener(ScanCodeByZbarActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
	
}

/*
 * Click handler that closes the publish-success screen by finishing its activity.
 */
package com.dravavel.seller.yhj.activity;

import android.view.View;

class PublishSucceedFinishListener implements View.OnClickListener{
	final PublishSucceeActivity activity;
	PublishSucceedFinishListener(PublishSucceeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

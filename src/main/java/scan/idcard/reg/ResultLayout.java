/*
 * Builds the result screen shown after a capture: a full-size surface, the captured image, and a
 * right-aligned column of two buttons. The image comes from ConfigStore.capturedBitmap, decoded
 * from ConfigStore.imageFile when not already set, and is left out if decoding gives nothing. The
 * first button posts message 5 to retake and the second posts 7 to confirm. Both go to the handler
 * given to the constructor.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 身份证图像捕捉结果浮层
 *
 */
public class ResultLayout {

	// root layout
	private RelativeLayout layout = null;

	// handler
	private Handler handler = null;

	/**
	 * constructor 
	 */
	public ResultLayout(Context context, Handler handler) {
		this.handler = handler;
		buildLayout(context);
	}
	
	public RelativeLayout getLayout() {
		return this.layout;
	}

	private void buildLayout(Context context) {
		
		layout = new RelativeLayout(context);
	
		// Surface container
		SurfaceView sv = new SurfaceView(context);
		RelativeLayout.LayoutParams lytParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lytParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		sv.setLayoutParams(lytParam);
		layout.addView(sv);
		
		// captured image
		ImageView capturedImg = new ImageView(context);		
		capturedImg.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		
		if (ConfigStore.capturedBitmap == null) {
			System.out.println(" AResult: decode jpeg...");
			// Decoding is skipped when a bitmap is already stored. Message 5 and finishWithCode
			// recycle and clear it, so each new capture decodes afresh.
			ConfigStore.capturedBitmap = BitmapFactory.decodeFile(ConfigStore.imageFile);
		}
		// decodeFile returns null when the file is missing or unreadable. In that case the image
		// view is not added, and only the surface stays behind the buttons.
		if (ConfigStore.capturedBitmap != null) {
			capturedImg.setImageBitmap(ConfigStore.capturedBitmap);
			layout.addView(capturedImg);
		}

		// Button container
		LinearLayout btnOptions = new LinearLayout(context);
		LinearLayout.LayoutParams lytParam3 = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		btnOptions.setLayoutParams(lytParam3);
		btnOptions.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		btnOptions.setOrientation(LinearLayout.VERTICAL);

		// 第一个
		{
			TextView btnOption1 = new TextView(context);
			RelativeLayout.LayoutParams lyt = new RelativeLayout.LayoutParams(
					ConfigStore.buttonSize, ConfigStore.buttonSize);
			lyt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			lyt.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			btnOption1.setLayoutParams(lyt);
			loadBackground(btnOption1, false);
			btnOption1.setTextSize(ConfigStore.firstButtonTextSize);
			btnOption1.setTextColor(ConfigStore.firstButtonTextColor);
			btnOption1.setText(ConfigStore.firstButtonText);
			btnOption1.setGravity(Gravity.CENTER);
			// With countdown on, the first button shows the countdown number instead of its label,
			// and DelayedPreviewThread returns to the preview after one second.
			if (ConfigStore.countdownEnabled) {
				btnOption1.setText(String.valueOf(ConfigStore.countdown));
			}
			btnOption1.setFocusable(true);
			btnOption1.setClickable(true);
			btnOption1.setOnClickListener(new FirstOptionClickListener(this,
					btnOption1));
			btnOptions.addView(btnOption1);
		}

		// 第二个
		{
			TextView btnOption2 = new TextView(context);
			RelativeLayout.LayoutParams lyt2 = new RelativeLayout.LayoutParams(
					ConfigStore.buttonSize, ConfigStore.buttonSize);
			lyt2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			lyt2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			btnOption2.setLayoutParams(lyt2);
			loadBackground(btnOption2, false);
			btnOption2.setTextSize(ConfigStore.secondButtonTextSize);
			btnOption2.setTextColor(ConfigStore.secondButtonTextColor);
			btnOption2.setText(ConfigStore.secondButtonText);
			btnOption2.setGravity(Gravity.CENTER);
			btnOption2.setFocusable(true);
			btnOption2.setClickable(true);
			btnOption2.setOnClickListener(new SecondOptionClickListener(this,
					btnOption2));
			btnOptions.addView(btnOption2);
		}
		
		// Added last so the buttons draw above the image.
		layout.addView(btnOptions);
	}	

	/**
	 * loading bg
	 */
	final void loadBackground(final View view, final boolean pressed) {
		String bgPath = null;

		try {
			bgPath = ConfigStore.baseDir
					+ (pressed ? ConfigStore.pressedBackground
							: ConfigStore.defaultBackground);
			File file = new File(bgPath);
			// There is no existence check here. A missing file throws FileNotFoundException, an
			// IOException, which is caught and printed, and the background stays as it was.
			InputStream inputStream = new FileInputStream(file);
			view.setBackgroundDrawable(new BitmapDrawable(inputStream));
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向handler发送消息
	 * @param what 消息类型
	 */
	void postMessage(int what) {
		// Message 5 from the first button and 7 from the second both reach the capture activity's
		// CaptureHandler, which was passed in when message 2 built this layout.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
}

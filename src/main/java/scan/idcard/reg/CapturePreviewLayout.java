/*
 * Builds the camera capture screen. It holds a camera surface and an overlay sized by display
 * width, a right-aligned vertical column with the shutter, an optional flash toggle and a close
 * button, and a bottom hint text. A shutter click sets the static busy flag, shows the pressed
 * background and asks the surface to capture; the activity's handler clears busy later. Button
 * images and backgrounds are read from files under ConfigStore.baseDir and are skipped when the
 * file is missing.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 身份证照片拍照界面
 */
public class CapturePreviewLayout implements ShutterButton.ShutterListener {

	/** is busy or not */
	protected static boolean busy = false;

	/**
	 * constructor
	 */
	public CapturePreviewLayout(Context context, Handler handler) {
		this.handler = handler;
		// buildLayout hands this same handler to the camera surface view, so the surface and the
		// buttons report to one handler.
		buildLayout(context, handler);
	}

	// root layout
	private RelativeLayout root = null;

	// preview surface view
	private CameraSurfaceView preview = null;

	// shutter button
	private ShutterButton btnShutter = null;

	// flash button
	ImageView btnFlash = null;
	/**
	 * Tracks which flash icon is shown; set from ConfigStore.flashMode at build time and flipped
	 * by FlashToggleClickListener.
	 */
	boolean flashOn = false;

	// close button
	TextView btnClose = null;

	// hint view
	protected TextView hintView = null;

	// message handler for callback
	Handler handler = null;

	public RelativeLayout getRoot() {
		return this.root;
	}

	public void setShutterEnabled(boolean enable) {
		// Passing true loads the pressed background and disables the button; false restores the
		// default background and re-enables it, which is what message 4 does.
		loadBackground(btnShutter, enable);
		btnShutter.setEnabled(!enable);

	}

	/**
	 * Has no body, so the calls with 1 on a shutter click and with 0 from message 2 have no
	 * effect.
	 */
	public static void notifyState(int state) {

	}

	protected boolean canCapture() {
		// Requests a capture with the same argument 2 that the shutter click uses; the auto
		// shutter thread and the activity's Enter key both come through here.
		return preview.capture(2);
	}

	// 绘制按钮、相机预览以及覆盖层
	private void buildLayout(Context context, Handler activity) {

		this.root = new RelativeLayout(context);

		this.preview = new CameraSurfaceView(context, activity);
		RelativeLayout.LayoutParams lytParam = null;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		// Width decides sizing: below 740 pixels the preview and overlay get a fixed 720 by 480
		// box centred in the root; otherwise both fill the parent (-1 is MATCH_PARENT).
		int width = disp.getWidth();
		int height = disp.getHeight();

		if (width < 740) {
			lytParam = new RelativeLayout.LayoutParams(720, 480);
		} else {
			lytParam = new RelativeLayout.LayoutParams(-1, -1);
		}
		lytParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		preview.setLayoutParams(lytParam);
		root.addView(preview);

		// Overlay layer

		OverlayView viewOverlay = null;
		if (width < 740) {
			RelativeLayout.LayoutParams lytParam2 = new RelativeLayout.LayoutParams(
					720, 480);
			// A fresh LayoutParams has zero margins, so the overlay is given left 0, width 720,
			// top 0, height 480.
			viewOverlay = new OverlayView(context, lytParam2.leftMargin,
					lytParam2.width, lytParam2.topMargin, lytParam2.height);
			lytParam2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			viewOverlay.setLayoutParams(lytParam2);
		} else {
			RelativeLayout.LayoutParams lytParam2 = new RelativeLayout.LayoutParams(
					-1, -1);
			// In the full-screen case the whole display size is passed as the overlay region.
			viewOverlay = new OverlayView(context, 0, width,
					0, height);	
			lytParam2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			viewOverlay.setLayoutParams(lytParam2);
		}

		root.addView(viewOverlay);

		// Button container
		LinearLayout lytBtns = new LinearLayout(context);
		LinearLayout.LayoutParams lytParam3 = new LinearLayout.LayoutParams(
				-1, -1);
		lytBtns.setLayoutParams(lytParam3);
		lytBtns.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lytBtns.setOrientation(LinearLayout.VERTICAL);

		// Shutter button
		btnShutter = new ShutterButton(context);
		RelativeLayout.LayoutParams lyt = new RelativeLayout.LayoutParams(
				ConfigStore.buttonSize, ConfigStore.buttonSize);
		lyt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		lyt.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

		try {
			// The default background is set first, and the camera icon file, if present, is then
			// drawn as the button image over it.
			loadBackground(btnShutter, false);
			File file = new File(ConfigStore.baseDir + ConfigStore.cameraIcon);
			if(file.exists()) {
				InputStream is = new FileInputStream(file);
				btnShutter.setImageDrawable(new BitmapDrawable(is));
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		btnShutter.setFocusable(true);
		btnShutter.setClickable(true);
		btnShutter.setLayoutParams(lyt);
		btnShutter.setShutterListener(this);
		
		lytBtns.addView(btnShutter);

		// 闪光
		if ((ConfigStore.terminalType == 2)
				|| (ConfigStore.terminalType == 1)) {
			// Only terminal types 1 and 2 get a flash toggle; all others get just shutter and
			// close.
			createFlashButton(context);
			lytBtns.addView(btnFlash);
		}

		// 关闭按钮
		createCloseButton(context);
		lytBtns.addView(btnClose);		
		
		root.addView(lytBtns);

		// 创建身份证放置指示
		createHintView(context);
		root.addView(hintView);
	}

	/*** shutter ***/
	@Override
	public void onShutterTouch(ShutterButton b, boolean pressed) {

	}

	@Override
	public void onShutterClick(ShutterButton b) {

		// The static busy flag blocks repeated clicks until the handler clears it on result,
		// failure or pause. The activity's Enter key path checks and sets the same flag.
		if (!busy) {

			busy = true;
			loadBackground(btnShutter, true);
			btnShutter.setEnabled(false);
			notifyState(1);
			System.out.println(" BidcLayout: shutter button clicked");
			preview.capture(2);
			System.out.println(" BidcLayout: request snap ok");
		}

	}

	/**
	 * 创建FLASH 按钮
	 * */
	private void createFlashButton(Context context) {
		btnFlash = new ImageView(context);
		RelativeLayout.LayoutParams lyt = new RelativeLayout.LayoutParams(
				ConfigStore.buttonSize, 48);
		btnFlash.setLayoutParams(lyt);
		// Any other mode starts with the flash shown as on.
		if (ConfigStore.flashMode == "off") {
			flashOn = false;
			btnFlash.setImageBitmap(BitmapFactory
					.decodeFile(ConfigStore.baseDir + "/flash_off.png"));
		} else {
			flashOn = true;
			btnFlash.setImageBitmap(BitmapFactory
					.decodeFile(ConfigStore.baseDir + "/flash_on.png"));
		}
		btnFlash.setOnClickListener(new FlashToggleClickListener(this));
	}

	/**
	 * 创建关闭按钮
	 * */
	private void createCloseButton(Context context) {
		btnClose = new TextView(context);
		RelativeLayout.LayoutParams lyt = new RelativeLayout.LayoutParams(
				ConfigStore.buttonSize, ConfigStore.buttonSize);
		lyt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		lyt.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		btnClose.setLayoutParams(lyt);
		loadBackground(btnClose, false);
		btnClose.setTextSize(ConfigStore.closeTextSize);
		btnClose.setTextColor(ConfigStore.closeTextColor);
		btnClose.setText(ConfigStore.closeText);
		btnClose.setGravity(Gravity.CENTER);
		btnClose.setOnClickListener(new CloseClickListener(this));	
	}

	/**
	 * loading bg
	 */
	protected void loadBackground(View view, final boolean pressed) {
		String bgPath = null;

		try {
			if(view == null) {
				// A null view, as passed by the activity's Enter key handling, stands for the
				// shutter button.
				view = btnShutter;
			}
			bgPath = ConfigStore.baseDir
					+ (pressed ? ConfigStore.pressedBackground
							: ConfigStore.defaultBackground);
			File file = new File(bgPath);
			// A missing background file leaves the view's current background unchanged.
			if(file.exists()) {
				InputStream inputStream = new FileInputStream(file);
				view.setBackgroundDrawable(new BitmapDrawable(inputStream));
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建身份证放置指示视图
	 * */
	private void createHintView(Context context) {
		hintView = new TextView(context);
		RelativeLayout.LayoutParams lyt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lyt.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		lyt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		// Sits 28 pixels above the bottom edge.
		lyt.bottomMargin = 28;
		hintView.setLayoutParams(lyt);
		hintView.setTextSize(ConfigStore.hintSize);
		hintView.setTextColor(ConfigStore.hintColor);
		hintView.setText(ConfigStore.hintText);
	}
}

/*
 * Builds the app's progress and message dialogs. Both loading builders set a layout and style on a
 * Dialog, size its window to 92% of the screen width and animate the view with id loading. They
 * also make the dialog non-cancelable, and their cancel and dismiss listeners stop the animation
 * when the dialog goes away. None of these factories call show(), so callers display the returned
 * dialogs themselves. The Activity overload of newAlertDialog instead passes its message to
 * TxMainDialog.showTips.
 */
package cn.com.tx.aus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.widget.dialog.TxMainDialog;

@SuppressWarnings("unused")
public class DialogUtil {
	
	/**
	 * 带帧动画和提示文字的loading框
	 * @param context
	 * @param str
	 * @return
	 */
	public static Dialog newFrameLoadingDialog(Context context, String str) {
		final Dialog loadingDialog = new Dialog(context, R.style.dialog);
		loadingDialog.setContentView(R.layout.dialog_layout);		
		Window window = loadingDialog.getWindow();
		
		int width = ScreenUtil.getScreenWidth(context);
		// The width is truncated to int, so a 1080-pixel screen gives 993 (from 993.6), and the
		// height wraps the content.
		window.setLayout((int) (width * 0.92f), LayoutParams.WRAP_CONTENT);
		
		TextView titleTextView = loadingDialog.findViewById(R.id.main_tips);
		final View loading = loadingDialog.findViewById(R.id.loading);
		loading.setBackgroundResource(R.anim.loading5s);
		// The cast needs the loading5s background to be an AnimationDrawable; otherwise it throws
		// ClassCastException.
		final AnimationDrawable ad = (AnimationDrawable) loading.getBackground();
		ad.start();
		
		// A null or empty str falls back to the default request text.
		if(str == null || str.length() == 0) {
			titleTextView.setText("正在发送请求");
		} else {
			titleTextView.setText(str);
		}
		
		// 返回键是否会停止loading
		loadingDialog.setCancelable(false);		
		// Back cannot cancel the dialog, but a cancel() from code still reaches this listener, so
		// the frames stop on either exit path.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ad.stop();
			}
		});
		
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ad.stop();
			}
		});
		
		return loadingDialog;
	}
	
	/**
	 * 旋转动画的loading框
	 * @param context
	 * @param str
	 * @return
	 */
	public static Dialog newLoadingDialog(Context context, String str) {
		final Dialog loadingDialog = new Dialog(context, R.style.dialog2);
		loadingDialog.setContentView(R.layout.dialog_layout2);
		Window window = loadingDialog.getWindow();
		
		// A linear interpolator keeps the rotation speed constant, and the 300 ms duration
		// overrides the one in the rotate resource.
		final Animation circleAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
		circleAnimation.setInterpolator(new LinearInterpolator());
		circleAnimation.setDuration(300);
		
		int width = ScreenUtil.getScreenWidth(context);
		window.setLayout((int) (width * 0.92f), LayoutParams.WRAP_CONTENT);
		
		final View loading = loadingDialog.findViewById(R.id.loading);
		loading.startAnimation(circleAnimation);
		
		// 返回键是否会停止loading
		loadingDialog.setCancelable(false);		
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				loading.clearAnimation();
			}
		});
		
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				loading.clearAnimation();
			}
		});
		
		return loadingDialog;
	}
	
	// 裁剪图片的 loading
	public static Dialog newClipLoading(Context context, String str) {
		// Only the layout is set here; window size, cancelability and animation stay at the Dialog
		// defaults.
		final Dialog loadingDialog = new Dialog(context, R.style.dialog2);
		loadingDialog.setContentView(R.layout.clip_loading_layout);
		return loadingDialog;
	}
	
	// 用提示框把消息反馈给用户
	public static void newAlertDialog(Activity activity, String msg) {
		TxMainDialog dialog = new TxMainDialog(activity);
		dialog.showTips(msg, false); 
	}
	
	// 文字提示框
	public static AlertDialog newAlertDialog(Context context, 
			String title,
			String msg,
			String yesMsg,
			DialogInterface.OnClickListener yesClickListener,
			String noMsg,
			DialogInterface.OnClickListener noClickListener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(yesMsg, yesClickListener)
			.setNegativeButton(noMsg, noClickListener)
			.create();
		// Back and outside taps don't close it; only the two buttons or code do.
		dialog.setCancelable(false);
		return dialog;
	}
	
}

/*
 * Offers a choice between taking a photo and picking a local one, under a title that the third
 * constructor can replace. A tap on either row calls onTakePhoto or onLocalPhoto on the
 * IChosePhotoActivity given at construction, then dismisses the dialog. showTips rebuilds the view
 * and dialog each time.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.IChosePhotoActivity;
import cn.com.tx.aus.util.ScreenUtil;

public class ChosePhotoDialog implements View.OnClickListener {

	private IChosePhotoActivity chosePhoto;
	private Activity activity;
	private TxDialog txDialog;
	private View cameraLayout, locateLayout;
	private int size;
	private String title = "上传照片";

	TextView tip;

	/**
	 * The activity itself takes the choice.
	 */
	public ChosePhotoDialog(Activity activity) {
		this.activity = activity;
		// The activity must implement IChosePhotoActivity, or this cast throws ClassCastException.
		chosePhoto = (IChosePhotoActivity) activity;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public ChosePhotoDialog(Activity activity,
			IChosePhotoActivity chosePhotoActivity) {
		this.activity = activity;
		chosePhoto = chosePhotoActivity;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public ChosePhotoDialog(Activity activity,
			IChosePhotoActivity chosePhotoActivity, String title) {
		this.activity = activity;
		chosePhoto = chosePhotoActivity;
		this.title = title;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips() {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.aus_chose_photo_dialog, null);
		initView(layout);
		initData();
		txDialog = new TxDialog(activity);
		// Width is 92% of the screen width read at construction: 720 px gives 662.
		txDialog.setDialogSize((int) (size * 0.92),
				ScreenUtil.getScreenHeight(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		cameraLayout = layout.findViewById(R.id.cameraLayout);
		locateLayout = layout.findViewById(R.id.locateLayout);
		tip = (TextView) layout.findViewById(R.id.tip);
		// The title is applied here, so it has to be set through the constructor before showTips.
		tip.setText(title);
		cameraLayout.setOnClickListener(this);
		locateLayout.setOnClickListener(this);
	}

	private void initData() {
	}

	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameraLayout:
			System.out.println("cameraLayout click");
			chosePhoto.onTakePhoto();
			break;
		case R.id.locateLayout:
			System.out.println("locateLayout click");
			chosePhoto.onLocalPhoto();
			break;
		default:
			break;
		}
		// This is reached after any click, so the dialog closes once the callback returns.
		dismiss();
	}

}

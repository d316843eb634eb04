/*
 * Shows a titled notice in a TxDialog that is 92% of the screen width wide; its body can contain
 * clickable jump markers. initView strips HTML from the content, turns literal backslash-n
 * sequences into line breaks and passes the result to getRichText. getRichText replaces each
 * marker that ContentParse finds with a red underlined link. Tapping a link opens the activity
 * matching its JumpEnum id and dismisses the dialog.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.ContentParse;
import cn.com.tx.aus.activity.BuyMonthActivity;
import cn.com.tx.aus.activity.BuyVipActivity;
import cn.com.tx.aus.activity.PerfectFaceActivity;
import cn.com.tx.aus.activity.PersonalEditActivity;
import cn.com.tx.aus.dao.enums.JumpEnum;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;

import java.util.Map;

public class NoticeDialog implements View.OnClickListener {

	private Activity activity;
	private TxDialog txDialog;
	private TextView title;
	private Button buttonOk;
	private int size;
	private TextView textView;
	/**
	 * Title and raw content are fixed at construction; each showTips rebuilds the views from them.
	 */
	String tips, content;

	public NoticeDialog(Activity activity, String tips, String content) {
		this.activity = activity;
		this.tips = tips;
		this.content = content;
		this.size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips() {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.notice_show, null);
		initView(layout);
		buttonOk.setOnClickListener(closeOnClick);
		txDialog = new TxDialog(activity, R.style.dialog);
		txDialog.setDialogSize((int) (size * 0.92),
				ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		buttonOk = (Button) layout.findViewById(R.id.ok);
		textView = (TextView) layout.findViewById(R.id.context);

		title = (TextView) layout.findViewById(R.id.tip);
		title.setText(tips);

		// Content that is empty or only whitespace after HTML removal leaves the body blank and
		// skips link handling.
		if (TextUtils.isEmpty(StringUtil.deHtml(content))
				|| TextUtils.isEmpty(StringUtil.deHtml(content).trim())) {
			textView.setText("");
		} else {
			// The replace turns the two-character sequence of a backslash followed by n into a
			// real line break.
			textView.setText(getRichText(StringUtil.deHtml(content).replace(
					"\\n", "\n")));
			// LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * 关闭对话框
	 */
	private View.OnClickListener closeOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (txDialog != null) {
				txDialog.cancel();
				txDialog = null;
			}
		}
	};

	/**
	 * Dismisses but keeps the reference; only the close button clears it.
	 */
	public void dismiss() {
		if (txDialog != null)
			txDialog.dismiss();
	}

	/**
	 * This is an empty stub; the dialog's button uses closeOnClick.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * For each key in jumpMap, the label text gets a jumpClick span for that key. The first
	 * occurrence of the matching full marker from wholeJumpMap is then replaced by the label. Each
	 * search runs on the current text, so positions stay correct as earlier replacements change
	 * its length; for example, a 20-character marker replaced by a 4-character label shortens the
	 * text by 16.
	 */
	private SpannableStringBuilder getRichText(String content) {
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
		if (ContentParse.hasMatchJump(content)) {
			Map<Integer, String> jumpMap = ContentParse.getJump(content);
			Map<Integer, String> wholeJumpMap = ContentParse
					.getWholeJump(content);
			for (Integer key : jumpMap.keySet()) {
				SpannableStringBuilder label = new SpannableStringBuilder(
						jumpMap.get(key));
				label.setSpan(jumpClick(key), 0, label.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				int startIndex = spanBuilder.toString().indexOf(
						wholeJumpMap.get(key));
				spanBuilder = spanBuilder.replace(startIndex, startIndex
						+ wholeJumpMap.get(key).length(), label);
			}
			return spanBuilder;
		} else {
			return spanBuilder;
		}
	}

	/**
	 * id is compared with four JumpEnum ids, each of which starts its own activity; an id that
	 * matches none starts nothing but still dismisses the dialog.
	 */
	public ClickableSpan jumpClick(final int id) {
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				Intent intent = new Intent();

				if (id == JumpEnum.FACE.id) {
					intent.setClass(activity, PerfectFaceActivity.class);
					activity.startActivity(intent);
				}
				if (id == JumpEnum.EDIT.id) {
					intent.setClass(activity, PersonalEditActivity.class);
					activity.startActivity(intent);
				}
				if (id == JumpEnum.MONTH.id) {
					intent.setClass(activity, BuyMonthActivity.class);
					activity.startActivity(intent);
				}
				if (id == JumpEnum.VIP.id) {
					intent.setClass(activity, BuyVipActivity.class);
					activity.startActivity(intent);
				}

				txDialog.dismiss();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Replaces the default link styling with a fixed red colour and an underline.
				ds.setColor(Color.parseColor("#ff0101"));
				ds.setUnderlineText(true);
			}
		};
	}
}

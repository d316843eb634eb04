package cn.com.tx.aus.activity.widget.dialog;

import cn.com.tx.aus.activity.BaseActivity;

/**
 * TxDialog for the chat screen's voice-recording tip.
 */
public class GameDialog extends TxDialog {

	public GameDialog(BaseActivity activity, int theme) {
		super(activity, theme);
	}
}

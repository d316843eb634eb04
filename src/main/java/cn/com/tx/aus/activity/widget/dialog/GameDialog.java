package cn.com.tx.aus.activity.widget.dialog;

import android.content.Context;

/**
 * TxDialog for the chat screen's voice-recording tip.
 */
public class GameDialog extends TxDialog {

	public GameDialog(Context context, int theme) {
		super(context, theme);
	}
}

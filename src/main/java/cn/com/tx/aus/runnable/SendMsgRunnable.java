package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ChatService;

/**
 * The gate before a chat is sent: asks whether this pair may already chat (/chat/link) and, if not,
 * buys the link (/chat/buyLink, which the server grants only for a coin or a paid right). Sends
 * what = type (1 text, 2 photo, 3 voice) when the chat may go out, -1 when the purchase is refused
 * and -2 when the link check itself fails; the result is under "key_result".
 */
public class SendMsgRunnable implements Runnable {

	private Integer fuid;
	private int type;
	private Handler handler;

	public SendMsgRunnable(Integer fuid, int type, Handler handler) {
		this.fuid = fuid;
		this.type = type;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		AusResultDo rst = ChatService.getInstance().hasLink(F.user.getUid(), F.user.getSkey(), fuid);
		if (rst.isError()) {
			msg.what = -2;
		} else if ("true".equals(String.valueOf(rst.getResut()))) {
			msg.what = type;
		} else {
			rst = ChatService.getInstance().buyLink(F.user.getUid(), F.user.getSkey(), fuid);
			msg.what = rst.isError() ? -1 : type;
		}
		bundle.putSerializable("key_result", rst);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}

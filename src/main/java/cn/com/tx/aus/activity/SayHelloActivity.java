/*
 * Shows one randomly recommended user and lets the current user greet them. onCreate posts
 * SHOW_SAYHELLO to newHandler. Handling it starts RecommendLoadRunnable on a worker thread, and
 * that runnable answers on the same handler with RecommendHandler.LOAD. The LOAD result is parsed
 * into UserDo objects, and one is picked at random and shown. Tapping the button sends the
 * greeting through ChatService and closes the screen. An empty result list closes it at once.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.widget.RoundedCornerImageView;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.RecommendHandler;
import cn.com.tx.aus.runnable.RecommendLoadRunnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.util.AusUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.List;

public class SayHelloActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Stays null until a LOAD result fills it, and the button gets its listener only at that
	 * point, so sendSayHello never runs without a user.
	 */
	UserDo sayhello_user;
	private final int SHOW_SAYHELLO = 3;

	RoundedCornerImageView sayhello_face;
	TextView sayhello_name;
	TextView sayhello_tip;
	Button sayhello_btn;
	/**
	 * Default greeting text, replaced by AusUtil.getsayHello() once a user has loaded.
	 */
	String content = "打个招呼";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.sayhello);
		sayhello_face = (RoundedCornerImageView) findViewById(R.id.sayhello_face);
		sayhello_name = (TextView) findViewById(R.id.sayhello_name);
		sayhello_tip = (TextView) findViewById(R.id.sayhello_tip);
		sayhello_btn = (Button) findViewById(R.id.sayhello_btn);
		this.sayHello();
	}

	private void sayHello() {
		Message msg = new Message();
		msg.what = SHOW_SAYHELLO;
		// The message only triggers the background load; the load itself happens when
		// SHOW_SAYHELLO is handled.
		newHandler.sendMessageAtTime(msg, 1000);
	}

	@Override
	public void receiveMessage(Object message) {

	}

	private void sendSayHello() {
		ChatService.getInstance().sayHello(sayhello_user, content);
	}

	private Handler newHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RecommendHandler.LOAD:
				// This is the message that RecommendLoadRunnable sends with its result under
				// "KR".
				AusResultDo loadhello = (AusResultDo) msg.getData().getSerializable(RecommendLoadRunnable.KEY_RST);
				// An error result, or a null payload, leaves the screen as it is and does not
				// finish it.
				if (!loadhello.isError()) {// 没错
					if (loadhello.getResut() != null) {
						String jsonStr = loadhello.getResut().toString();
						List<UserDo> data = JsonUtil.Json2List(jsonStr, UserDo.class);
						if (data != null && data.size() > 0) {
							// Math.random() lies in [0,1) and the cast truncates, so the index
							// stays in range. For example, with 5 users, 0.99 becomes 4.95 and
							// then 4.
							int i = (int) (Math.random() * data.size());
							sayhello_user = data.get(i);
							sayhello_btn.setTag(sayhello_user);
							sayhello_btn.setOnClickListener(SayHelloActivity.this);
							ImageUtil.setImageFast(sayhello_user.getFace(), sayhello_face, ImageUtil.PhotoType.BIG);
							sayhello_face.setTag(sayhello_user);
							// The face also gets this listener, but onClick acts only on the
							// button id, so a face tap does nothing.
							sayhello_face.setOnClickListener(SayHelloActivity.this);
							sayhello_name.setText(sayhello_user.getNick());
							sayhello_tip.setText(AusUtil.getAgeHeightIncome(sayhello_user));
							content = AusUtil.getsayHello();
						} else {
							SayHelloActivity.this.finish();
						}
					}
				}
				break;

			case SHOW_SAYHELLO:
				// Asks for a recommendation load with 1 as its argument and names this same
				// handler as the receiver of the LOAD reply.
				ThreadUtil.execute(new RecommendLoadRunnable(1, newHandler));
				break;

			default:
				break;
			}
		};
	};

	public void onClick(View view) {
		if (view.getId() == R.id.sayhello_btn) {
			// The greeting is handed to ChatService before finish(), so it is sent even though the
			// screen closes right away.
			sendSayHello();
			finish();
		}
	}

}

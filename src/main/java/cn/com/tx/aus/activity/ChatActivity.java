/*
 * Runs a one-to-one chat screen with the friend passed in the launching intent. It loads stored
 * history from ChatDao into a list backed by ChatAdapter, then appends outgoing text, photo and
 * voice messages as well as incoming ones. Every outgoing path first checks hasLink. While it is
 * false, the send is handed to a SendMsgRunnable on a worker thread with a SendMsgHandler bound to
 * this activity; only when it is true does the code go straight to goSendText, goSendPhoto or
 * goSendVoice. New messages are stored as unsent and flip to sent when a TransMessageReceive with
 * a matching id reaches receiveMessage.
 */
package cn.com.tx.aus.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.adapter.ChatAdapter;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.activity.widget.dialog.ChatVoiceRecordingDialog;
import cn.com.tx.aus.activity.widget.dialog.UpgradeServiceDialog;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.ChatPhotoDo;
import cn.com.tx.aus.dao.domain.ChatTextDo;
import cn.com.tx.aus.dao.domain.ChatVoiceDo;
import cn.com.tx.aus.dao.domain.SellUpdateDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.SendMsgHandler;
import cn.com.tx.aus.manager.MessageManager;
import cn.com.tx.aus.runnable.SendMsgRunnable;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.socket.domain.TransMessageReceive;
import cn.com.tx.aus.util.DialogUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.NewImageUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;
import cn.com.tx.aus.util.VoiceUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnKeyListener, View.OnTouchListener {

	/**
	 * Intent extra key under which the caller must put a serializable UserDo; initData
	 * dereferences the friend without a null check.
	 */
	public static final String KEY_FRIEND = "kf";

	/**
	 * Set true in initView and back to false in onDestroy, so it reads true from the moment a chat
	 * screen is built until it is destroyed; being static, it is shared by every instance.
	 */
	public static boolean FLAG_SWITCH = false;

	private TextView friendName;
	private View back;
	private Button sendBtn;
	private EditText editMessage;
	private ListView listView;
	private View backText;
	private View goPhoto;
	private View goRich;
	private View richLayout;
	private View textLayout;
	private View voiceButton;
	private Uri photoUri;
	private Handler handler;
	private ChatDao chatDao;
	private UserDao userDao;

	private Uri cameraUri;

	/**
	 * ChatAdapter is built on this same list object, so every add or remove here needs a
	 * notifyDataSetChanged afterwards to show up.
	 */
	private List<ChatDo> chats = new ArrayList<ChatDo>();

	private ChatAdapter chatAdapter;
	private ChatVoiceRecordingDialog chatVoiceRecordingDialog;
	/**
	 * 好友
	 * **/
	private UserDo friend;
	/**
	 * Temporary capture file chosen when the photo dialog opens; the crop step writes into it
	 * through photoUri, and request 12 reads the result back from it.
	 */
	private File f;
	/**
	 * Output file of the current recording; it is cleared when the recorder fails to start, which
	 * keeps the release branch from stopping or sending.
	 */
	private File voiceFile;

	private TextView more;
	TextView tip;
	/**
	 * 软键盘是否已经点击
	 * **/
	private boolean softInput = false;
	/**
	 * Private and set true only in goSendText; while it is false, every send path routes through
	 * SendMsgRunnable instead of sending directly.
	 */
	private boolean hasLink = false;

	/**
	 * Purchase banner whose visibility is recomputed on every onResume; a tap opens
	 * BuyMonthCoinActivity.
	 */
	View layout_chat_baoyue;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat);
		// initView has to run first because initData writes into friendName, listView and
		// replayLayout, which initView looks up.
		initView();
		initData();
		prop = PropertiesUtil.getInstance();
		// The tip shows only while this stored flag is true (default true), and the flag is then
		// cleared, so it appears on the first chat opened and not after that.
		if(prop.getBoolean(PropertiesUtil.SpKey.CheckFangPian, true)){
			tip.setVisibility(View.VISIBLE);
			prop.setBoolean(PropertiesUtil.SpKey.CheckFangPian, false);
		}
		// With hide_sys set, the screen drops the second header row, the tip, the report button
		// and the reply footer; onResume also reads this flag to keep the banner hidden.
		hide_sys =  this.getIntent().getBooleanExtra("hide_sys", false);
		if(hide_sys){
			findViewById(R.id.rl_layout2).setVisibility(View.GONE);
			tip.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			// 系统消息屏蔽续费
			replayLayout.setVisibility(View.GONE);
		}
	}

	protected void initView() {
		FLAG_SWITCH = true;

		more = (TextView) findViewById(R.id.more);
		more.setText("举报");
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(this);

		tip = (TextView) findViewById(R.id.tip);
		tip.setOnClickListener(this);

		back = findViewById(R.id.back);
		friendName = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.title_work).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview);
		editMessage = (EditText) findViewById(R.id.chat_editmessage);
		sendBtn = (Button) findViewById(R.id.chat_send);
		textLayout = findViewById(R.id.textLayout);
		richLayout = findViewById(R.id.richLayout);
		backText = findViewById(R.id.backText);
		goPhoto = findViewById(R.id.goPhoto);
		voiceButton =  findViewById(R.id.voiceButton);
		goRich = findViewById(R.id.goRich);

		// Inflated without a parent; initData adds it to the list as a footer only for users who
		// are not month users and have no coins.
		replayLayout = LayoutInflater.from(this).inflate(R.layout.chat_footer_view_tony, null);

		richLayout.setVisibility(View.GONE);
		listView.setSelector(new ColorDrawable(0));
		listView.setOnTouchListener(this);
		editMessage.setOnClickListener(this);
		editMessage.setOnKeyListener(this);
		back.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		// The input starts non-focusable; the chat_editmessage click branch makes it focusable,
		// requests focus and raises the keyboard.
		editMessage.setFocusable(false);
		goRich.setOnClickListener(this);
		backText.setOnClickListener(this);
		goPhoto.setOnClickListener(this);
		voiceButton.setOnTouchListener(this);

		replayButton=(Button) replayLayout.findViewById(R.id.reply);

		layout_chat_baoyue = this.findViewById(R.id.layout_chat_baoyue);
		layout_chat_baoyue.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FLAG_SWITCH = false;
	}

	protected void initData() {
		userDao = new UserDao(this);
		chatDao = new ChatDao(this);
		// Bound to the thread running initData, which is the one that called onCreate, so
		// receiveMessage can post list changes back to it from any thread.
		handler = new Handler(Looper.myLooper());
		friend = (UserDo) this.getIntent().getSerializableExtra(KEY_FRIEND);
		Log.d("chatActivity", "friend:" + JsonUtil.Object2Json(friend));
		friendName.setText(StringUtil.deHtml(friend.getNick()));
		// History between the signed-in user and this friend; a null result is replaced by an
		// empty list so the adapter always gets a list.
		chats = chatDao.getAllChats(F.user.getUid(), friend.getUid());
		if (chats == null) {
			chats = new ArrayList<ChatDo>();
		}
		Log.d("F.user.getCoin", F.user.getCoin()+"  ");
		// Both conditions must hold: the user is not a month user and the coin balance is null or
		// zero. Only then is the reply footer added and wired to start a SendMsgRunnable with
		// value 1, the same value the text path passes.
		if(!VipUtil.isMonthUser(F.user.getVip())&& !NumericUtil.isNotNullOr0(F.user.getCoin())){
			replayLayout.setVisibility(View.VISIBLE);
			listView.addFooterView(replayLayout);
			replayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ThreadUtil.execute(new SendMsgRunnable(friend.getUid(), 1, new SendMsgHandler(Looper.myLooper(), ChatActivity.this)));
				}
			});
		}
		chatAdapter = new ChatAdapter(this, chats, friend, this);
		listView.setAdapter(chatAdapter);
		listView.setSelection(chatAdapter.getCount() - 1);
		// MessageManager is asked to mark the friend's messages read only when the DAO reports at
		// least one unread, so opening a fully read chat makes no call.
		if(chatDao.getUnreadMessagesByUid(friend.getUid())>0){
			MessageManager.getInstance().readMessage(friend.getUid());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner shows only outside hide_sys mode, when the user is neither SVIP nor month
		// user and the coin balance is null or zero; for example, a non-VIP user with 5 coins sees
		// no banner.
		if(!hide_sys&&!VipUtil.isSvipUser(F.user.getVip()) && !VipUtil.isMonthUser(F.user.getVip()) && !VipUtil.isMonthUser(F.user.getVip()) && NumericUtil.isNullOr0(F.user.getCoin()) ){
			layout_chat_baoyue.setVisibility(View.VISIBLE);
		}else{
			layout_chat_baoyue.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		Log.d("chat", "click:" + v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			case R.id.layout_chat_baoyue:
				goBuyLink();
				break;
		case R.id.pic_fail_btn:
		case R.id.voice_fail_btn:
		case R.id.fail_btn:
			// The tag on a failed message's retry button carries that message's ChatDo.
			final ChatDo chat = (ChatDo) v.getTag();
			final int failBtn = v.getId();
			DialogUtil.newAlertDialog(this, null, "重发该消息?", "是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removing the message and re-adding it with a fresh ctime moves it to the end
					// of the list, so the resend shows as newest; its stored row is updated by _id
					// before the socket send.
					chats.remove(chat);
					chat.setCtime(System.currentTimeMillis());
					chatDao.updateChatState(chat.get_id(), chat);
					chats.add(chat);
					// A photo or voice clip is uploaded again before it is sent, as on the first try.
					if (failBtn == R.id.pic_fail_btn) {
						ChatService.getInstance().sendPhoto(chatDao, chat, JsonUtil.Json2T(chat.getContent(), ChatPhotoDo.class));
					} else if (failBtn == R.id.voice_fail_btn) {
						ChatService.getInstance().sendVoice(chatDao, chat, JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class));
					} else {
						SocketManager.getInstance().sendP2PChat(chat);
					}
					chatAdapter.notifyDataSetChanged();
					listView.setSelection(listView.getCount() - 1);
				}
			}, "否", null).show();

			break;
		case R.id.goRich:
			textLayout.setVisibility(View.GONE);
			richLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.chat_editmessage:
			Log.d("chat", "contentInput click");
			editMessage.setFocusable(true);
			editMessage.setFocusableInTouchMode(true);
			editMessage.requestFocus();
			// softInput records that the keyboard was raised, so repeated taps do not call
			// showSoftInput again until hiddenBiaoqingKeyboard clears it.
			if (!softInput) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editMessage, 0);
			}
			softInput = true;
			break;
		case R.id.chat_send:
			// An empty box does nothing; whitespace-only text passes this check, and goSendText
			// later drops it with StringUtil.isNotBlank.
			if (!editMessage.getText().toString().equals("")) {

				// Without a link, the text stays in the box and a worker thread runs
				// SendMsgRunnable with value 1 and a handler tied to this activity; the early
				// return skips goSendText.
				if(!hasLink){
					showLoadingDialog("首次对话消耗1金豆,正在处理...");
					ThreadUtil.execute(new SendMsgRunnable(friend.getUid(), 1, new SendMsgHandler(Looper.myLooper(), this)));
					return;
				}
				goSendText();
			}
			break;

		case R.id.backText:
			textLayout.setVisibility(View.VISIBLE);
			richLayout.setVisibility(View.GONE);
			break;
		case R.id.goPhoto:
			// f is created before the choice is made, so both the camera and the gallery branches
			// crop into the same file.
			f = NewImageUtil.getCaptureTempFile();

			photoUri = Uri.fromFile(f);
			cameraUri = Uri.fromFile(f);
			showConfirmDialog(null, "发送照片", "拍照", "相册", true, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					// The ok button is labelled camera and cancle is labelled gallery; the camera
					// writes to temp.jpg under F.USER_PIC_LOCAL rather than to f, and request 11
					// picks the shot up from there.
					case R.id.ok:
						Intent goCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						goCam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(F.USER_PIC_LOCAL, "temp.jpg")));
						startActivityForResult(goCam, 11);
						dismissDialog();
						break;
					case R.id.cancle:
						Intent goPic = new Intent(Intent.ACTION_PICK, null);
						goPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(goPic, 10);
						dismissDialog();
						break;
					}
				}
			});
			break;
		case R.id.more:
			AlertDialog reportDialog = new AlertDialog(this).builder();
			reportDialog.setTitle("举报");
			reportDialog.setMsgCenter();
			reportDialog.setMsg("内容不适，我要举报");
			reportDialog.setNegativeButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The report is sent only when some network is present and the friend is
					// known; with no network, a toast asks the user to retry later.
					if(NetworkUtil.CheckNetworkState(getApplicationContext()) == NetworkUtil.NetState.NONE){
						Toast.makeText(ChatActivity.this, "您的网络状态不太好，请稍后重试", Toast.LENGTH_SHORT).show();
					}else{
						if(friend!=null){
							new SendTask().execute();
						}
					}
				}
			});
			reportDialog.setPositiveButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			reportDialog.show();
			break;
		}
	}

	/**
	 * Builds an outgoing text message: a ChatTextDo stored as JSON inside a ChatDo that is marked
	 * unsent and already read, handed to ChatService with the DAO, then appended to the list.
	 * hasLink is set first, so every later send skips the SendMsgRunnable step even if this input
	 * turns out blank.
	 */
	public void goSendText() {
		hasLink = true;
		String content = editMessage.getText().toString();
		if (StringUtil.isNotBlank(content)) {
			ChatTextDo text = new ChatTextDo();
			text.setContent(content);
			ChatDo chat = new ChatDo();
			chat.setContent(JsonUtil.Object2Json(text));
			chat.setCtime(System.currentTimeMillis());
			chat.setFuid(friend.getUid());
			chat.setReceive(false);
			chat.setState(false);// 默认为失败
			chat.setRead(true);
			chat.setUid(F.user.getUid());
			ChatService.getInstance().send(chatDao, chat);
			editMessage.setText("");
			// The friend is written to the local user table on every send: inserted when getUserSo
			// finds no row, updated otherwise.
			if (userDao.getUserSo(friend.getUid()) == null) {
				userDao.addUser(friend);
			} else {
				userDao.updateUser(friend);
			}
			chats.add(chat);
			chatAdapter.notifyDataSetChanged();
			listView.setSelection(listView.getCount() - 1);
		}
	}

	/**
	 * Sends the clip in voiceFile and must run after the recorder has stopped. Duration is whole
	 * elapsed seconds since voiceStartTime plus one; for example, 2500 ms gives 2 + 1 = 3. Because
	 * the release branch waits until at least 1000 ms have passed, a direct send reports at least
	 * 2.
	 */
	public void goSendVoice() {
		ChatDo chat = new ChatDo();
		ChatVoiceDo cv = new ChatVoiceDo();
		cv.setDuration((System.currentTimeMillis() - voiceStartTime) / 1000 + 1);
		cv.setLocalUrl(voiceFile.getAbsolutePath());
		chat.setContent(JsonUtil.Object2Json(cv));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setReceive(false);
		chat.setState(false);// 默认为失败
		chat.setUid(F.user.getUid());
		ChatService.getInstance().sendVoice(chatDao, chat, cv);
		if (userDao.getUserSo(friend.getUid()) == null) {
			userDao.addUser(friend);
		} else {
			userDao.updateUser(friend);
		}
		chats.add(chat);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(listView.getCount() - 1);
	}

	/**
	 * Path of the cropped and compressed photo; request 12 sets it before goSendPhoto reads it.
	 */
	String picturePath;

	/**
	 * Same shape as goSendVoice, with a ChatPhotoDo that carries only the local path of the image.
	 */
	public void goSendPhoto() {
		ChatDo chat = new ChatDo();
		ChatPhotoDo cp = new ChatPhotoDo();
		cp.setLocalUrl(picturePath);
		chat.setContent(JsonUtil.Object2Json(cp));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setReceive(false);
		chat.setState(false);// 默认为失败
		chat.setUid(F.user.getUid());
		ChatService.getInstance().sendPhoto(chatDao, chat, cp);
		if (userDao.getUserSo(friend.getUid()) == null) {
			userDao.addUser(friend);
		} else {
			userDao.updateUser(friend);
		}
		chats.add(chat);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(listView.getCount() - 1);
	}


	public void goBuyLink(){
		Intent goBuy = new Intent(ChatActivity.this,BuyMonthCoinActivity.class);
		startActivity(goBuy);
	}

	@Override
	public void receiveMessage(final Object msg) {
		Log.d("ChatActivity", "receive msg:" + JsonUtil.Object2Json(msg));
		// Only a ChatDo whose fuid equals this friend's uid is shown. The list change is posted to
		// the handler's thread, while readMessage runs at once on the calling thread.
		if (msg instanceof ChatDo && ((ChatDo) msg).getFuid().equals(friend.getUid())) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					ChatDo chat = (ChatDo) msg;
					if (chat != null) {
						chats.add(chat);
						chatAdapter.notifyDataSetChanged();
						listView.setSelection(listView.getCount() - 1);
					}
				}
			});
			MessageManager.getInstance().readMessage(friend.getUid());
		} else if (msg instanceof TransMessageReceive) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					TransMessageReceive receive = (TransMessageReceive) msg;
					if (receive != null) {
						// Scans from the newest message backwards and stops at the first one whose
						// _id equals the acknowledged mid, marking it sent and taking the ctime
						// from the receipt; with no match, nothing changes.
						for (int i = chats.size() - 1; i > -1; i--) {
							if (chats.get(i).get_id().longValue() == receive.getMid()) {
								chats.get(i).setState(true);
								chats.get(i).setCtime(receive.getCtime());
								chatAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Gallery pick: the chosen image goes to a crop activity that writes into photoUri, which
		// is the file f, and its result comes back as request 12; null data means nothing was
		// picked.
		case 10:
			if (data != null) {
				Intent intent = NewImageUtil.getCropIntent(data.getData(), photoUri, false, 1, 1, 250, 250);
				startActivityForResult(intent, 12);
			} else {
				Toast.makeText(this, "找不到图片，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		// Camera result: the shot saved to temp.jpg is cropped into photoUri the same way; a
		// cancelled camera stops here.
		case 11:
			if (resultCode != RESULT_OK) break;
			File temp = new File(F.USER_PIC_LOCAL + "/temp.jpg");
			Intent takepic = NewImageUtil.getCropIntent(Uri.fromFile(temp), photoUri, false, 1, 1, 250,
			 250);
			startActivityForResult(takepic, 12);
			break;
		case 12:
			// Continues only when f exists. The image is limited to F.MAX_WIDTH and F.MAX_HEIGHT
			// times the screen density and to F.MAX_SIZE_KB; a density of 2, for example, doubles
			// both pixel limits. The result is then saved back over the same path.
			if (f != null && f.exists()) {
				picturePath = f.getAbsolutePath();
				Bitmap bitmap = NewImageUtil.zipImage(picturePath, F.MAX_WIDTH * ScreenUtil.getScreenDensity(this),
						F.MAX_HEIGHT * ScreenUtil.getScreenDensity(this), F.MAX_SIZE_KB);
				if (bitmap == null) {
					Toast.makeText(this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					showLoadingDialog("照片上传中...");
					NewImageUtil.saveJPEG(bitmap, picturePath);
					// Same link gate as the text path, passing value 2 on the photo path.
					if(!hasLink){
						showLoadingDialog("首次对话消耗1金豆,正在处理...");
						ThreadUtil.execute(new SendMsgRunnable(friend.getUid(), 2, new SendMsgHandler(Looper.myLooper(), this)));
						return;
					}
					goSendPhoto();
					dismissLoadingDialog();
				}
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("chat", "click viewID:" + view.getId() + " id:" + id);
	}

	/**
	 * Set from the hide_sys intent extra in onCreate and read again in onResume.
	 */
	boolean hide_sys;
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		Log.d("chat", "keyCode:" + keyCode + " event:" + event);
		switch (keyCode) {
		// On key-down, Enter hides the keyboard and sends like the send button, but without the
		// empty-text check. The key is reported as handled for both down and up, so the EditText
		// never inserts a newline.
		case KeyEvent.KEYCODE_ENTER:
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				if(inputMethodManager.isActive()){
					inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}

				if(!hasLink){
					showLoadingDialog("首次对话消耗1金豆,正在处理...");
					ThreadUtil.execute(new SendMsgRunnable(friend.getUid(), 1, new SendMsgHandler(Looper.myLooper(), this)));
				}else{
					goSendText();
				}

			}
			handled = true;
			break;
		// Delete is handled here instead of by the EditText so StringUtil.delBiaoqingEdit decides
		// what to remove. The selection ends are swapped if reversed, and nothing happens when end
		// is 0, with the caret at the very start.
		case KeyEvent.KEYCODE_DEL:
			if(event.getAction()==KeyEvent.ACTION_DOWN){

				Log.d("edittext", "selectionStart:"+editMessage.getSelectionStart()+" end:"+editMessage.getSelectionEnd());
				int start = editMessage.getSelectionStart();
				int end = editMessage.getSelectionEnd();
				String textPre = editMessage.getText().toString();
				if(start > end){
					int temp = end;
					end = start;
					start = temp;
				}
				if(end!=0){
					String text = StringUtil.delBiaoqingEdit(textPre, start, end);
					editMessage.setText(text);
					// The caret goes to 0 when start is 0 and stays at start for a range. For a
					// plain caret it moves back by however many characters were removed: a caret
					// at 10 in a 10-char text that shrinks to 6 lands at 6 + 10 - 10 = 6.
					editMessage.setSelection(start == 0 ? 0 : (start == end ? text.length() + start - textPre.length() : start));
				}

			}
			handled = true;
			break;

		default:
			break;
		}
		return handled;
	}
	@Override
	protected void onStop() {
		chatAdapter.stop();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		}

		return super.onKeyDown(keyCode, event);
	}

	private MediaPlayer mediaPlayer;
	private MediaRecorder mediaRecorder;
	private Object RecordLock = new Object();
	/**
	 * True from the press that started recording until the release that stops it; it blocks a
	 * second recorder on repeated down events.
	 */
	private boolean voiceStarted = false;
	private PropertiesUtil prop;
	private View replayLayout;
	/**
	 * Time of the press that began the current clip; used both for the one-second minimum and for
	 * the duration sent.
	 */
	private long voiceStartTime = 0;
	private Button replayButton;


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		switch (v.getId()) {
		case R.id.voiceButton:
			// A press needs an SD card, then creates and starts a MediaRecorder writing to a fresh
			// voice file and shows a recording dialog timed from voiceStartTime.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Log.d("ChatActivity", "voice down");
				if(!VoiceUtil.haveSdCard()){
					showToast(getResources().getString(R.string.sd_card_not_available));
				}else{
					// 开始录音
					if (!voiceStarted) {
						mediaRecorder = new MediaRecorder();
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

						voiceFile = VoiceUtil.createVoiceFile();
						// With no file to write to, recording is abandoned and the touch is left
						// unconsumed.
						if(voiceFile==null){
							showToast(getResources().getString(R.string.system_unusual_please_try_again));
							return false;
						}
						mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
						try {
							mediaRecorder.prepare();
							mediaRecorder.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
							showToast(getResources().getString(R.string.system_unusual_please_try_again));
							voiceFile = null;
						} catch (IOException e) {
							e.printStackTrace();
							showToast(getResources().getString(R.string.system_unusual_please_try_again));
							voiceFile = null;
						}catch (Throwable e){
							e.printStackTrace();
							showToast(getResources().getString(R.string.system_unusual_please_try_again));
							voiceFile = null;
						}
						// A recorder that failed to start is released, and no recording begins.
						if (voiceFile == null) {
							mediaRecorder.release();
							mediaRecorder = null;
							return true;
						}
						voiceStarted = true;
						voiceStartTime =  System.currentTimeMillis();

						chatVoiceRecordingDialog=new ChatVoiceRecordingDialog(this,voiceStartTime);
						chatVoiceRecordingDialog.showTips(R.style.dialog_transparent);
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				Log.d("ChatActivity", "voice up");
				// Stops only a recording that actually started: the file is present, the flag is
				// set and the recorder still exists.
				if ((voiceFile != null) && voiceStarted && (mediaRecorder != null)) {

					long last = System.currentTimeMillis() - voiceStartTime;
					// Clips shorter than one second are padded by sleeping the rest of the second
					// before stopping; for example, a release after 400 ms sleeps 600 ms.
					if (last < 1000) {
						try {
							Thread.sleep(1000 - last);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if(chatVoiceRecordingDialog !=null){
						chatVoiceRecordingDialog.cancel();
						chatVoiceRecordingDialog =null;
					}
					// The recorder is stopped and released before any send so the file is
					// complete; nulling it keeps a later release from reusing it.
					mediaRecorder.stop();
					mediaRecorder.release();
					mediaRecorder = null;
					// Same link gate as the text path, passing value 3 on the voice path.
					if(!hasLink){
						showLoadingDialog("首次对话消耗1金豆,正在处理...");
						ThreadUtil.execute(new SendMsgRunnable(friend.getUid(), 3, new SendMsgHandler(Looper.myLooper(), this)));
					}else{
						goSendVoice();
					}
					voiceStarted = false;
				}
			}
			// Every voice-button event is consumed; list touches are not, so the list still
			// scrolls after the keyboard is hidden.
			consumed = true;
			break;
		case R.id.listview:
			hiddenBiaoqingKeyboard();
			break;

		default:
			break;

		}
		return consumed;
	}

	/**
	 * Hides the keyboard only if this screen raised it, then clears softInput so the next tap on
	 * the input shows it again.
	 */
	private void hiddenBiaoqingKeyboard() {
		if (softInput) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
		}
		softInput = false;
	}

	public void showSellUpdateDialog(int jumpId,SellUpdateDo sellUpdateDo) {
		new UpgradeServiceDialog(this,sellUpdateDo,jumpId).showDialog();
	}

	/**
	 * Reports the friend with the user's uid and skey off the main thread, with a loading dialog
	 * shown from onPreExecute until onPostExecute. A null result shows a failure toast, success
	 * shows a success toast, and an error result shows no toast.
	 */
	class SendTask extends AsyncTask<Void, Integer, AusResultDo> {

		@Override
		protected AusResultDo doInBackground(Void... params) {
			return UserService.getInstance().reported(F.user.getUid(), friend.getUid(), F.user.getSkey());
		}

		@Override
		protected void onPostExecute(AusResultDo result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			if (result == null) {
				Toast.makeText(ChatActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
			} else {
				if (!result.isError()) {
					Toast.makeText(ChatActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("加载中...");

		}

	}

}

package cn.com.tx.aus.service;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.ChatHeartDo;
import cn.com.tx.aus.dao.domain.ChatPhotoDo;
import cn.com.tx.aus.dao.domain.ChatVoiceDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sending chats: each chat is stored unsent (state false) first, then written to the chat socket
 * on a worker thread; photos and voices are uploaded before. The server's receipt marks it sent.
 * Also the chat-link calls of the HTTP API.
 */
public class ChatService extends BaseService {

	private static ChatService instance = new ChatService();

	public static ChatService getInstance() {
		return instance;
	}

	private ChatService() {
	}

	/** Stores the chat (its _id is set before this returns) and sends it. */
	public void send(ChatDao dao, ChatDo chat) {
		chat.set_id(dao.addChat(chat));
		sendLater(chat);
	}

	public void sendVoice(final ChatDao dao, final ChatDo chat, final ChatVoiceDo voice) {
		if (chat.get_id() == null) { // a retry keeps its row
			chat.set_id(dao.addChat(chat));
		}
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				AusResultDo rst = ComService.getInstance().uploadBinary(voice.getLocalUrl());
				if (!rst.isError()) {
					voice.setUrl(rst.getResut().toString());
					uploaded(dao, chat, JsonUtil.Object2Json(voice));
				}
			}
		});
	}

	public void sendPhoto(final ChatDao dao, final ChatDo chat, final ChatPhotoDo photo) {
		if (chat.get_id() == null) {
			chat.set_id(dao.addChat(chat));
		}
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				AusResultDo rst = ComService.getInstance().uploadPic(photo.getLocalUrl());
				if (!rst.isError()) {
					photo.setUrl(rst.getResut().toString());
					uploaded(dao, chat, JsonUtil.Object2Json(photo));
				}
			}
		});
	}

	private void uploaded(ChatDao dao, ChatDo chat, String content) {
		chat.setContent(content);
		ChatDo update = new ChatDo();
		update.setContent(content);
		dao.updateChatState(chat.get_id(), update);
		SocketManager.getInstance().sendP2PChat(chat);
	}

	/** A greeting (chatType 4 with text); the friend is kept locally for the message list. */
	public void sayHello(UserDo to, String text) {
		UserDao userDao = new UserDao(F.APPLICATION);
		if (userDao.getUserSo(to.getUid()) == null) {
			userDao.addUser(to);
		}
		greet(to.getUid(), text);
	}

	public void sayHelloToUid(int fuid, String text) {
		greet(fuid, text);
	}

	/** A heart is a chatType 4 without text. */
	public void sendHeart(UserDo to) {
		sayHello(to, null);
	}

	private void greet(Integer fuid, String text) {
		ChatHeartDo heart = new ChatHeartDo();
		heart.setContent(text);
		ChatDo chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(heart));
		chat.setCtime(System.currentTimeMillis());
		chat.setUid(F.user.getUid());
		chat.setFuid(fuid);
		chat.setReceive(false);
		chat.setState(false);
		chat.setRead(true);
		send(new ChatDao(F.APPLICATION), chat);
	}

	private void sendLater(final ChatDo chat) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				SocketManager.getInstance().sendP2PChat(chat);
			}
		});
	}

	/** resut: true when the two may already chat. */
	public AusResultDo hasLink(Integer uid, String skey, Integer fuid) {
		return execute(hasLink, userParams(uid, skey, fuid));
	}

	/** Opens the chat with fuid for one coin, or free for a month member. */
	public AusResultDo buyLink(Integer uid, String skey, Integer fuid) {
		return execute(buyLink, userParams(uid, skey, fuid));
	}

	public AusResultDo readMessage(Integer uid, String skey, Integer fuid) {
		return execute(readFriendMessage, userParams(uid, skey, fuid));
	}

	private Map<String, String> userParams(Integer uid, String skey, Integer fuid) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", uid.toString());
		param.put("skey", skey);
		param.put("fuid", fuid.toString());
		return param;
	}
}

package cn.com.tx.aus;

import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.socket.domain.TransChatDo;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.VoiceUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Framing of the chat socket: each frame is a 4-byte big-endian length followed by that many
 * bytes of UTF-8 payload (JSON, except the login reply "s"). Also converts chats to and from
 * their socket form.
 */
public final class Protocol {

	private static final int MAX_FRAME = 1024 * 1024;

	private Protocol() {
	}

	public static byte[] byteToProtocol(byte[] payload) {
		byte[] frame = new byte[payload.length + 4];
		int n = payload.length;
		frame[0] = (byte) (n >>> 24);
		frame[1] = (byte) (n >>> 16);
		frame[2] = (byte) (n >>> 8);
		frame[3] = (byte) n;
		System.arraycopy(payload, 0, frame, 4, n);
		return frame;
	}

	/**
	 * Reads one frame straight from in (no buffering, so the next reader of the same stream starts
	 * at the next frame). Returns null at end of stream before a header.
	 */
	public static byte[] getByteByProtocol(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		int n;
		try {
			n = din.readInt();
		} catch (EOFException e) {
			return null;
		}
		if (n < 0 || n > MAX_FRAME) {
			throw new IOException("bad frame length " + n);
		}
		byte[] payload = new byte[n];
		din.readFully(payload);
		return payload;
	}

	public static String createExit() {
		return "{\"transType\":4}";
	}

	public static String createHeart() {
		return "{\"transType\":2}";
	}

	public static TransChatDo getTransFromChat(ChatDo chat) {
		if (chat == null || chat.get_id() == null) {
			return null;
		}
		TransChatDo trans = new TransChatDo();
		trans.setTransType((byte) 3);
		trans.setMid(chat.get_id());
		trans.setFuid(chat.getUid());
		trans.setTuid(chat.getFuid());
		trans.setContent(chat.getContent());
		trans.setCtime(chat.getCtime() == null ? System.currentTimeMillis() : chat.getCtime());
		trans.setRead(chat.getRead() != null && chat.getRead());
		return trans;
	}

	/**
	 * A received voice is fetched to a local file first, because the chat list plays only local
	 * files.
	 */
	public static ChatDo getChatFromTrans(TransChatDo trans) {
		if (trans == null) {
			return null;
		}
		ChatDo chat = new ChatDo();
		chat.setUid(trans.getTuid());
		chat.setFuid(trans.getFuid());
		chat.setContent(trans.getContent());
		chat.setCtime(trans.getCtime());
		chat.setReceive(true);
		chat.setState(true);
		chat.setRead(false);
		JSONObject content = JsonUtil.json2JsonObject(trans.getContent());
		if (content != null && Integer.valueOf(3).equals(content.getInteger("chatType"))
				&& content.getString("url") != null) {
			File file = VoiceUtil.createVoiceFile();
			if (file != null && download(content.getString("url"), file)) {
				content.put("localUrl", file.getAbsolutePath());
				chat.setContent(content.toJSONString());
			}
		}
		return chat;
	}

	private static boolean download(String url, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new URL(url).openStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isSysMessage(Integer fuid) {
		return fuid != null && fuid < F.MAX_SYS_UID;
	}
}

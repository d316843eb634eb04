/*
 * Renders a chat conversation in a list. Each ChatDo's content is parsed as JSON, and its chatType
 * together with whether the message was received picks one of eight row types: text, picture,
 * voice and heart, each with a left and a right layout. getItemViewType and getView must follow
 * the same mapping so that a recycled row always holds the holder class its builder casts to.
 * Every row builder shows a time header only when the message is at least 60 seconds after the
 * previous one. Sent text, picture and voice rows show a spinner or a retry button based on their
 * send state and age. Taps on avatars, voice bubbles, pictures and in-text jump links open other
 * screens or play audio through one shared MediaPlayer.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.ContentParse;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.BuyMonthActivity;
import cn.com.tx.aus.activity.BuyVipActivity;
import cn.com.tx.aus.activity.ImageActivity;
import cn.com.tx.aus.activity.PerfectFaceActivity;
import cn.com.tx.aus.activity.PersonalEditActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.activity.PostEditActivity;
import cn.com.tx.aus.activity.PostIdcardActivity;
import cn.com.tx.aus.activity.SendPhoneMoneyActivity;
import cn.com.tx.aus.activity.widget.RoundedCornerImageView;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.ChatHeartDo;
import cn.com.tx.aus.dao.domain.ChatPhotoDo;
import cn.com.tx.aus.dao.domain.ChatTextDo;
import cn.com.tx.aus.dao.domain.ChatVoiceDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.JumpEnum;
import cn.com.tx.aus.handler.SellUpdateHandler;
import cn.com.tx.aus.runnable.SellUpdateRunnable;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ScreenUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Handles taps on avatars, voice bubbles and picture areas itself, while taps on retry buttons go
 * to the listener passed in.
 */
public class ChatAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * Age in milliseconds that separates the spinner from the retry button on an unconfirmed sent
	 * message. For example, a message with ctime t that is still unconfirmed at t+61000 shows the
	 * retry button, and at t+30000 it shows the spinner.
	 */
	private static final long MAX_SEND_TIME = 60000; // 60 seconds
	/**
	 * A row hides its time header when its ctime is less than this many milliseconds after the
	 * previous row's ctime. For example, 45000 ms after the previous row hides the header, and
	 * exactly 60000 ms shows it.
	 */
	private static final long MIN_RECENT_TIME = 60000; // 60 seconds

	private BaseActivity activity;
	private LayoutInflater mInflater;
	/**
	 * Decoded local thumbnails keyed by file path. As a WeakHashMap, it can drop an entry once
	 * nothing else strongly references the key string, and the bitmap is then decoded again on the
	 * next bind.
	 */
	private WeakHashMap<String, Bitmap> picCache = new WeakHashMap<String, Bitmap>() ;
	/**
	 * Longest side allowed for local thumbnails. Zero means it has not been computed yet, and it
	 * is filled lazily on the first cache miss.
	 */
	private int maxPicLength = 0; 
	
	private List<ChatDo> chats;
	private UserDo friend;
	/**
	 * Receives taps on the retry button of a failed sent message; the button's tag holds that
	 * message's ChatDo.
	 */
	private View.OnClickListener onClickListener;
	
	/**
	 * One player reused for every voice bubble. It is created on first playback and reset before
	 * each new clip.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * Animation of the bubble that last started playing, kept so that the next tap, completion or
	 * error can stop it.
	 */
	AnimationDrawable animationDrawable = null;
	
	public ChatAdapter(BaseActivity activity,List<ChatDo> chats,UserDo friend,View.OnClickListener onClickListener){
		this.chats = chats;
		this.friend = friend;
		this.activity = activity;
		this.onClickListener = onClickListener;
		mInflater = LayoutInflater.from(activity);
	}
	
	public Context getContext() {
		return activity ;
	}
	
	public int getCount() {
		// A null list counts as an empty conversation rather than failing.
		return chats != null ? chats.size() : 0;
	}

	/**
	 * Swaps in a new list and the friend whose face and nick fill received rows; this method does
	 * not ask the list view to redraw.
	 */
	public void setData(List<ChatDo> chats,UserDo friend) {
		this.chats = chats;
		this.friend = friend;
	}

	public Object getItem(int position) {
		return chats.get(position);
	}

	public long getItemId(int position) {
		// The id is simply the row index.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps each message to a type in 0..7. The pairs are 0/1 for text received/sent, 2/3 for
		// picture, 4/5 for voice and 6/7 for heart without text. For example, content
		// {"chatType":3} gives 4 on a received message and 5 on a sent one.
		int viewType = 0;

		ChatDo chat = chats.get(position);
		
//		1 不是JSON 是消息文本 
//		2 图文消息 
//		3 语音消息 
//		4 心动消息 
		
		JSONObject json = JsonUtil.json2JsonObject(chat.getContent());
		// Content that does not parse as a JSON object is treated as plain text (type 1); a JSON
		// object without a "chatType" key counts as 0 and takes the text row too.
		int messageType = json == null ? 1 : json.getIntValue("chatType");

		switch(messageType) {
			case 2: // 图文
				viewType = chat.getReceive() ? 2 : 3;
				break;
			case 3: // 语音
				viewType = chat.getReceive() ? 4 : 5;
				break;
			case 4: // 心动
				// A heart with text is built by getSayHello from the text layouts, so it takes the
				// text types.
				viewType = json.get("content") == null ? (chat.getReceive() ? 6 : 7) : (chat.getReceive() ? 0 : 1);
				break;
			default:
				// Covers plain text (type 1) and any chatType not listed above, including 0.
				viewType = chat.getReceive() ? 0 : 1;
		}
		
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the highest value getItemViewType returns (7), because the list keeps one
		// recycle pool per type index.
		return 8;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("chatAdapter", "position:"+position+" view:"+convertView);	
		// Parses the content again and branches on the same chatType as getItemViewType. As a
		// result, any convertView passed in came from the same builder and side, and its tag casts
		// to the expected holder.
		ChatDo chat = chats.get(position);
		JSONObject json = JsonUtil.json2JsonObject(chat.getContent());
		int messageType = json == null ? 1 : json.getIntValue("chatType");
		switch(messageType) {
			case 2: // 图文
				convertView = getPicView(chat, position, convertView);
				break;
			case 3: // 语音
				convertView = getVoiceView(chat, position, convertView);
				break;
			case 4: // 心动
				// Heart rows with no text use the heart types 6 and 7; heart rows with text use the
				// text types 0 and 1, whose rows hold the same ChatViewHolder.
				ChatHeartDo heart = JsonUtil.Json2T(chat.getContent(), ChatHeartDo.class);
				if(heart.getContent() == null)
					convertView = getHeartView(chat, position, convertView);
				else
					convertView = getSayHello(chat, position, convertView);
				break;
			default:
				// Text rows split by sender id. Ids above F.MAX_SYS_UID get the normal text row
				// with user avatars, and the rest get the official row with the system face and
				// clickable jump links. Both inflate the same text layouts and ChatViewHolder, so
				// they can share view types 0 and 1.
				convertView = chat.getFuid().intValue() > F.MAX_SYS_UID ? getChatView(chat, position, convertView) : getOfficialView(chat, position, convertView);
		}
		return convertView;
	}
	
	/**
	 * Builds a heart message that carries text from the text layouts. It works like getChatView,
	 * except that the text is read through ChatHeartDo and the avatar is loaded even when no face
	 * is set.
	 */
	private View getSayHello(ChatDo chat, int position, View convertView){
		boolean isReceive = chat.getReceive();
		ChatViewHolder holder = null;
		// A row is inflated only when nothing is recycled. A recycled row comes from the same view
		// type, so the side chosen here still matches the message.
		if (convertView == null) {
			Log.d("chatAdapter", "isReceive"+isReceive);
			holder = new ChatViewHolder();
			if(isReceive){
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
				// Only the right-hand (sent) layout has a retry button and a spinner, so these
				// holder fields stay null on received rows and are used only in the sent branch
				// below.
				holder.failButton = (ImageButton)convertView.findViewById(R.id.fail_btn);
				holder.progress = convertView.findViewById(R.id.progress);
			}
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.icon = (RoundedCornerImageView) convertView.findViewById(R.id.icon);
			holder.icon.setRoundness(5.0f);
			
			holder.isComMsg = isReceive;
			
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		// 时间显示逻辑
		if (position > 0 && chat.getCtime() - chats.get(position - 1).getCtime() < MIN_RECENT_TIME) {
			holder.tvSendTime.setVisibility(View.GONE);
		} else {
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(StringUtil.getFormatDate(chat.getCtime()));
		}
		
		if(chat.getReceive()){
			holder.tvContent.setTextColor(Color.WHITE);
			
			// Received rows show the friend's face; sent rows show the signed-in user's face from
			// F.user.
			ImageUtil.setImageFast(friend.getFace(), holder.icon, ImageUtil.PhotoType.SMALL);
		}else{
			holder.tvContent.setTextColor(Color.argb(255, 95, 95, 95));
			ImageUtil.setImageFast(F.user.getFace(), holder.icon, ImageUtil.PhotoType.SMALL);
			
			// getState false marks a sent message as not yet confirmed. Both spinner and retry
			// visibility are set in every branch because the row may be recycled from another
			// message in a different state.
			if (!chat.getState()) {
				if (System.currentTimeMillis() - chat.getCtime() > MAX_SEND_TIME) {
					holder.progress.setVisibility(View.INVISIBLE);
					holder.failButton.setVisibility(View.VISIBLE);
					holder.failButton.setTag(chat);
					holder.failButton.setOnClickListener(onClickListener);
				} else {
					holder.progress.setVisibility(View.VISIBLE);
					holder.failButton.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.progress.setVisibility(View.INVISIBLE);
				holder.failButton.setVisibility(View.INVISIBLE);
			}
		}
		
		// The avatar tag is the uid that onClick compares with the friend: the sender's fuid on
		// received rows and the own uid on sent rows.
		holder.icon.setTag(chat.getReceive() ? chat.getFuid() : chat.getUid() );
		holder.icon.setOnClickListener(this);	
		
		// When the content does not map to ChatHeartDo, the raw content string is shown instead.
		ChatHeartDo heart = JsonUtil.Json2T(chat.getContent(), ChatHeartDo.class);
		if (heart == null){
			holder.tvContent.setText(String.valueOf(chat.getContent()));
		}else{
			holder.tvContent.setText(heart.getContent());
		}
		holder.tvContent.setTag(chat);
		
		return convertView;
	}
	
	/**
	 * Builds a text row for a sender above the system id range; the content is normally JSON with
	 * a content field.
	 */
	private View getChatView(ChatDo chat, int position, View convertView){
		boolean isReceive = chat.getReceive();
		ChatViewHolder holder = null;
		if (convertView == null) {
			Log.d("chatAdapter", "isReceive"+isReceive);
			holder = new ChatViewHolder();
			if(isReceive){
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
				holder.failButton = (ImageButton)convertView.findViewById(R.id.fail_btn);
				holder.progress = convertView.findViewById(R.id.progress);
			}
			
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.icon = (RoundedCornerImageView) convertView.findViewById(R.id.icon);
			holder.icon.setRoundness(5.0f);
			
			holder.isComMsg = isReceive;
			
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		// 时间显示逻辑
		if (position > 0 && chat.getCtime() - chats.get(position - 1).getCtime() < MIN_RECENT_TIME) {
			holder.tvSendTime.setVisibility(View.GONE);
		} else {
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(StringUtil.getFormatDate(chat.getCtime()));
		}
		
		if(chat.getReceive()){
			holder.tvContent.setTextColor(Color.WHITE);
			if (friend.getFace() != null) {
				ImageUtil.setImageFast(friend.getFace(), holder.icon,ImageUtil.PhotoType.SMALL);
			}
		}else{
			holder.tvContent.setTextColor(Color.argb(255, 95, 95, 95));
			if (F.user.getFace() != null) {
				ImageUtil.setImageFast(F.user.getFace(), holder.icon,ImageUtil.PhotoType.SMALL);
			}
			if (!chat.getState()) {
				if (System.currentTimeMillis() - chat.getCtime() > MAX_SEND_TIME) {
					holder.progress.setVisibility(View.INVISIBLE);
					holder.failButton.setVisibility(View.VISIBLE);
					holder.failButton.setTag(chat);
					holder.failButton.setOnClickListener(onClickListener);
				} else {
					holder.progress.setVisibility(View.VISIBLE);
					holder.failButton.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.progress.setVisibility(View.INVISIBLE);
				holder.failButton.setVisibility(View.INVISIBLE);
			}
		}
		
		holder.icon.setTag(chat.getReceive() ? chat.getFuid(): chat.getUid() );
		holder.icon.setOnClickListener(this);	
		
		// When the content does not map to ChatTextDo, the whole stored string is shown as it is.
		ChatTextDo text = JsonUtil.Json2T(chat.getContent(), ChatTextDo.class);
		if (text == null){
			holder.tvContent.setText(String.valueOf(chat.getContent()));
		}else{
			holder.tvContent.setText(text.getContent());
		}
		holder.tvContent.setTag(chat);
		
		return convertView;
	}
	
	/**
	 * Views of one voice row. failButton and progress are looked up only for the sent layout.
	 */
	static class VoiceViewHolder {
		public TextView duration;
		public TextView tvSendTime;
		public ImageView icon;
		public boolean isComMsg = true;
		public View content;
		public ImageView voicePhoto;
		public View progress;
		public ImageButton failButton;
	}

	/**
	 * Tag placed on a voice bubble so that onClick gets both the image to animate and the message
	 * whose audio it plays.
	 */
	public static class VoiceTag {
		public ImageView image;
		public ChatDo voiceChat;
	}
	
	/**
	 * Builds a voice row. The bubble shows the clip length, and tapping it starts playback through
	 * onClick.
	 */
	private View getVoiceView(ChatDo chat, int position, View convertView){
		boolean isReceive = chat.getReceive();
		VoiceViewHolder holder = null;
		if (convertView == null) {
			Log.d("chatAdapter", "isReceive"+isReceive);
			holder = new VoiceViewHolder();
			if(isReceive){
				convertView = mInflater.inflate(R.layout.chatting_item_voice_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.chatting_item_voice_right, null);
				holder.failButton = (ImageButton)convertView.findViewById(R.id.voice_fail_btn);
				holder.progress = convertView.findViewById(R.id.progress);
			}
			holder.voicePhoto = (ImageView) convertView.findViewById(R.id.voice_photo);
			holder.content = convertView.findViewById(R.id.chat_voice_content_layout);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			
			holder.isComMsg = isReceive;
			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			
			convertView.setTag(holder);
		} else {
			holder = (VoiceViewHolder) convertView.getTag();
		}
		// 时间显示逻辑
		if (position > 0 && chat.getCtime() - chats.get(position - 1).getCtime() < MIN_RECENT_TIME) {
			holder.tvSendTime.setVisibility(View.GONE);
		} else {
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(StringUtil.getFormatDate(chat.getCtime()));
		}
		if(chat.getReceive()){
			holder.duration.setTextColor(Color.WHITE);
			ImageUtil.setImageFast(friend.getFace(), holder.icon,ImageUtil.PhotoType.SMALL);
		}else{
			holder.duration.setTextColor(Color.argb(255, 95, 95, 95));
			ImageUtil.setImageFast(F.user.getFace(), holder.icon,ImageUtil.PhotoType.SMALL);
			if (!chat.getState()) {
				if (System.currentTimeMillis() - chat.getCtime() > MAX_SEND_TIME) {
					holder.progress.setVisibility(View.INVISIBLE);
					holder.failButton.setVisibility(View.VISIBLE);
					holder.failButton.setTag(chat);
					holder.failButton.setOnClickListener(onClickListener);
				} else {
					holder.progress.setVisibility(View.VISIBLE);
					holder.failButton.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.progress.setVisibility(View.INVISIBLE);
				holder.failButton.setVisibility(View.INVISIBLE);
			}
		}
		
		
		ChatVoiceDo voice = JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class);
		// Length is shown in whole units followed by a double quote, so a duration of 5 reads 5".
		// A duration below 1, or content that fails to parse, leaves the label empty so a recycled
		// row shows no stale value.
		if (voice != null && voice.getDuration() >= 1){
			holder.duration.setText(voice.getDuration() + "\"");
		}else{
			holder.duration.setText("");
		}
		
		holder.icon.setTag(chat.getReceive() ? chat.getFuid(): chat.getUid() );
		holder.icon.setOnClickListener(this);	
	
		// A new tag is built on every bind, so a recycled bubble always points at the message now
		// in that row.
		VoiceTag voiceTag = new VoiceTag();
		voiceTag.image = holder.voicePhoto;
		voiceTag.voiceChat = chat;
		holder.content.setTag(voiceTag);
		holder.content.setOnClickListener(this);
		
		return convertView;
	}
	
	static class PicViewHolder {
		public TextView tvSendTime;
		public ImageView icon;
		public boolean isComMsg = true;
		public View contentArea;
		public ImageView photo;
		public View progress;
		public ImageButton failButton;
	}
	
	/**
	 * Builds a picture row. It prefers a thumbnail decoded from the local path and otherwise loads
	 * the remote image at BIG size.
	 */
	private View getPicView(ChatDo chat, int position, View convertView){
		boolean isReceive = chat.getReceive();
		PicViewHolder holder = null;
		if (convertView == null) {
			Log.d("chatAdapter", "isReceive"+isReceive);
			holder = new PicViewHolder();
			if(isReceive){
				convertView = mInflater.inflate(R.layout.chatting_item_pic_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.chatting_item_pic_right, null);
				holder.failButton = (ImageButton)convertView.findViewById(R.id.pic_fail_btn);
				holder.progress = convertView.findViewById(R.id.progress);
			}
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			
			holder.isComMsg = isReceive;
			holder.contentArea = convertView.findViewById(R.id.chat_pic_content_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (PicViewHolder) convertView.getTag();
		}
		// 时间显示逻辑
		if (position > 0 && chat.getCtime() - chats.get(position - 1).getCtime() < MIN_RECENT_TIME) {
			holder.tvSendTime.setVisibility(View.GONE);
		} else {
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(StringUtil.getFormatDate(chat.getCtime()));
		}
		if(chat.getReceive()){
			ImageUtil.setImageFast(friend.getFace(), holder.icon,ImageUtil.PhotoType.SMALL);
		}else{
			ImageUtil.setImageFast(F.user.getFace(), holder.icon,ImageUtil.PhotoType.SMALL);
			if (!chat.getState()) {
				if (System.currentTimeMillis() - chat.getCtime() > MAX_SEND_TIME) {
					holder.progress.setVisibility(View.INVISIBLE);
					holder.failButton.setVisibility(View.VISIBLE);
					holder.failButton.setTag(chat);
					holder.failButton.setOnClickListener(onClickListener);
				} else {
					holder.progress.setVisibility(View.VISIBLE);
					holder.failButton.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.progress.setVisibility(View.INVISIBLE);
				holder.failButton.setVisibility(View.INVISIBLE);
			}
		}
		
		ChatPhotoDo chatPhoto = JsonUtil.Json2T(chat.getContent(), ChatPhotoDo.class);
		
		Bitmap bm = null;
		
		//有本地路径时从本地缓存加载
		if(StringUtil.isNotBlank(chatPhoto.getLocalUrl())) {
			bm = getBitmapFromLocalCache(chatPhoto.getLocalUrl()) ;
		}
		
		// 如果没有本地 加载远程的 
		if(bm == null) {
			//照片加载
			ImageUtil.setImageFast(chatPhoto.getUrl(), holder.photo,ImageUtil.PhotoType.BIG);
		}else{
			holder.photo.setImageBitmap(bm);
		}
		
		holder.icon.setTag(chat.getReceive() ? chat.getFuid(): chat.getUid() );
		holder.icon.setOnClickListener(this);	
	
		// The tag is the whole message, which onClick parses again to open the full-size image.
		holder.contentArea.setTag(chat);
		holder.contentArea.setOnClickListener(this);
		
		return convertView;
	}
	
	/**
	 * 初始化图片加载最大值
	 */
	private void initMaxPicLength() {
		// Half the screen width, with integer math truncating. For example, 1080 gives 540, and
		// 1081 also gives 540.
		maxPicLength =  ScreenUtil.getScreenWidth(activity) * 1/2 ;
	}
	
	/**
	 * Returns the cached bitmap for a local path, or decodes a thumbnail bounded by maxPicLength.
	 * Only successful decodes are stored, so a path that fails is tried again on the next bind.
	 */
	private Bitmap getBitmapFromLocalCache(String uri) {
		Bitmap bm = picCache.get(uri) ;
		if(bm == null) {
			if(maxPicLength == 0) {
				//最大加载的
				initMaxPicLength() ;
			}
			
			bm = ImageUtil.getThumbnailBitMapByMaxLength(uri, maxPicLength, 160 << 10) ;
			
			if(bm != null) {
				picCache.put(uri, bm) ;
			}
		}
		
		return bm ;
	}
	
	/**
	 * A heart row has no avatar, retry button or spinner, so this holder needs only the two text
	 * views.
	 */
	static class HeartViewHolder {
		public TextView tvSendTime;
		public TextView heartTip;
	}
	
	/**
	 * Builds a heart row with no text. On both sides the sentence names the friend's nick:
	 * received rows quote it at the start, and sent rows place it mid-sentence.
	 */
	private View getHeartView(ChatDo chat, int position, View convertView){
		boolean isReceive = chat.getReceive();
		HeartViewHolder holder = null;
		if (convertView == null) {
			Log.d("chatAdapter", "isReceive"+isReceive);
			holder = new HeartViewHolder();
			if(isReceive){
				convertView = mInflater.inflate(R.layout.chatting_item_heart_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.chatting_item_heart_right, null);
			}
			
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.heartTip = (TextView) convertView.findViewById(R.id.heartTip);
			
			
			
			convertView.setTag(holder);
		} else {
			holder = (HeartViewHolder) convertView.getTag();
		}
		// 时间显示逻辑
		if (position > 0 && chat.getCtime() - chats.get(position - 1).getCtime() < MIN_RECENT_TIME) {
			holder.tvSendTime.setVisibility(View.GONE);
		} else {
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(StringUtil.getFormatDate(chat.getCtime()));
		}
		
		if(chat.getReceive())
			holder.heartTip.setText("\""+friend.getNick()+"\""+"对你心动了，赶紧回复吧！");
		else
			holder.heartTip.setText("你对"+friend.getNick()+"心动了！");
		
		return convertView;
	}

	/**
	 * Builds a text row for system senders. It always shows the bundled system face, and its text
	 * goes through HTML stripping and jump-link parsing.
	 */
	private View getOfficialView(ChatDo chat, int position, View convertView){
		boolean isReceive = chat.getReceive();
		ChatViewHolder holder = null;
		if (convertView == null) {
			Log.d("chatAdapter", "isReceive"+isReceive);
			holder = new ChatViewHolder();
			if(isReceive){
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
				holder.failButton = (ImageButton)convertView.findViewById(R.id.fail_btn);
				holder.progress = convertView.findViewById(R.id.progress);
			}
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.icon = (RoundedCornerImageView) convertView.findViewById(R.id.icon);
			holder.icon.setRoundness(5.0f);
			holder.isComMsg = isReceive;
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		// 时间显示逻辑
		if (position > 0 && chat.getCtime() - chats.get(position - 1).getCtime() < MIN_RECENT_TIME) {
			holder.tvSendTime.setVisibility(View.GONE);
		} else {
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(StringUtil.getFormatDate(chat.getCtime()));
		}
		if(chat.getReceive()){
			holder.tvContent.setTextColor(Color.WHITE);
			holder.icon.setImageResource(R.drawable.sys_face);
		}else{
			holder.tvContent.setTextColor(Color.argb(255, 95, 95, 95));
			holder.icon.setImageResource(R.drawable.sys_face);
			if (!chat.getState()) {
				if (System.currentTimeMillis() - chat.getCtime() > MAX_SEND_TIME) {
					holder.progress.setVisibility(View.INVISIBLE);
					holder.failButton.setVisibility(View.VISIBLE);
					holder.failButton.setTag(chat);
					holder.failButton.setOnClickListener(onClickListener);
				} else {
					holder.progress.setVisibility(View.VISIBLE);
					holder.failButton.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.progress.setVisibility(View.INVISIBLE);
				holder.failButton.setVisibility(View.INVISIBLE);
			}
		}
		
		ChatTextDo text = JsonUtil.Json2T(chat.getContent(), ChatTextDo.class);
		String content = text == null ? chat.getContent() : text.getContent(); // plain text shows as it is
		// The stripped text must be non-empty and not only whitespace; otherwise the bubble is
		// cleared so a recycled row shows no stale text.
		if (!TextUtils.isEmpty(StringUtil.deHtml(content)) && !TextUtils.isEmpty(StringUtil.deHtml(content).trim())) {
			// The two-character sequence backslash-n becomes a real line break before the jump
			// spans are applied. The movement method is what lets those spans receive taps.
			holder.tvContent.setText(getRichText(StringUtil.deHtml(content).replace("\\n", "\n")));
			holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		}else {
			holder.tvContent.setText("");
		}
		
		holder.tvContent.setTag(chat);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. Avatars, voice bubbles and picture areas keep
		// the same ids in left and right layouts, so one case serves both sides.
		switch (v.getId()) {
		case R.id.icon: {
			Integer uid = (Integer) v.getTag();
			// Tapping the friend's avatar opens their profile, passing the uid under the key UI.
			// Any other avatar, which is the user's own on sent rows, opens the profile editor.
			if (friend.getUid().equals(uid)) {
				Intent detail = new Intent(activity, PersonalInfoActivity.class);
				detail.putExtra("UI", uid.intValue());
				activity.startActivity(detail);
			}else {
				Intent intent = new Intent(activity,PersonalEditActivity.class);
				activity.startActivity(intent);
				
			}
			break;
		}
		case R.id.chat_voice_content_layout:
			Log.d("chat_voice_content_layout","onclick:"+v.getTag());
			final VoiceTag voiceTag = (VoiceTag) v.getTag(); 
			ChatVoiceDo voice = JsonUtil.Json2T(voiceTag.voiceChat.getContent(), ChatVoiceDo.class);
			// Playback uses only the local file path, so a clip with no local copy just logs and
			// does nothing.
			if (voice.getLocalUrl() != null) {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				// reset returns the shared player to idle, so a new data source can be set whether
				// the previous clip is playing, finished or failed.
				mediaPlayer.reset();
				try {
					// The previous bubble's animation is stopped first, so at most one bubble
					// animates at a time.
					if (animationDrawable != null && animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					mediaPlayer.setDataSource(voice.getLocalUrl());
					// prepare is synchronous, so the file must be readable here; failures land in
					// the catch blocks below and are only printed.
					mediaPlayer.prepare();
					
					
					// The side of the message picks the animation resource. The background set
					// here is then read back as an AnimationDrawable and started.
					if(voiceTag.voiceChat.getReceive()){
						voiceTag.image.setBackgroundResource(R.anim.voice_from_icon_anim);//声音播放时的背景图
					}else{
						voiceTag.image.setBackgroundResource(R.anim.voice_to_icon_anim);//声音播放时的背景图
					}
					animationDrawable = (AnimationDrawable) voiceTag.image.getBackground();
					animationDrawable.start();

					// Completion and error both stop the animation and clear the field, so the
					// next tap does not stop an animation that has already ended.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							animationDrawable.stop();
							animationDrawable = null;
						}
					});
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
					mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							animationDrawable.stop();
							animationDrawable = null;
							return false;
						}
					});
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			} else {
				Log.d("Voice", "voice.getLocalUrl()==null");
			}
			break;
		// Opens the full image viewer with both the remote URL (key source) and the local path
		// (key local), so the viewer can use either one.
		case R.id.chat_pic_content_layout: {
			ChatDo chat = (ChatDo) v.getTag();
			ChatPhotoDo chatPhoto = JsonUtil.Json2T(chat.getContent(),ChatPhotoDo.class);

			Intent photoDetailIntent = new Intent(activity, ImageActivity.class);
			photoDetailIntent.putExtra("source", chatPhoto.getUrl()); //网络图片
			photoDetailIntent.putExtra("local", chatPhoto.getLocalUrl()) ; //本地图片
			activity.startActivity(photoDetailIntent);
			break;
		}
		}
	}
	
	public void stop(){
		// Halts the shared player only if it was ever created; the bubble animation is not touched
		// here.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	/**
	 * When ContentParse finds jump markers, it replaces the full marker text for each key with
	 * that key's label wrapped in a clickable span. Each search runs on the builder's current
	 * text, so earlier replacements that change lengths do not shift later positions. Text without
	 * markers is returned unchanged.
	 */
	private SpannableStringBuilder getRichText (String content) {
		SpannableStringBuilder text = new SpannableStringBuilder(content);

		if (ContentParse.hasMatchJump(content)) {
			Map<Integer,String> jumpMap = ContentParse.getJump(content);
			Map<Integer,String> jumpWholeMap = ContentParse.getWholeJump(content);
			for (Integer key : jumpMap.keySet()) {
				SpannableStringBuilder label = new SpannableStringBuilder(jumpMap.get(key));
				label.setSpan(jumpClick(key), 0, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				int indexOf = text.toString().indexOf(jumpWholeMap.get(key));
				text = text.replace(indexOf,indexOf+jumpWholeMap.get(key).length(), label);
			}
			return text;
		}

		return text;
	}

	/**
	 * Creates a span whose tap routes by JumpEnum id. N_MONTH and N_SVIP show a loading dialog and
	 * run SellUpdateRunnable on a worker thread, reporting to a SellUpdateHandler bound to the
	 * looper of the tapping thread, which for a span tap is the UI thread.
	 */
	public ClickableSpan jumpClick(final int id) {
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				// Each id check stands alone, so an id that matches none of them does nothing.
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
				if (id == JumpEnum.IDCARD_VERIFY.id) {
					intent.setClass(activity, PostIdcardActivity.class);
					activity.startActivity(intent);
				}
				if (id == JumpEnum.LOVE_TREE.id) {
					intent.setClass(activity, PostEditActivity.class);
					activity.startActivity(intent);
				}
				if (id == JumpEnum.ACTIVITY.id) {
					intent.setClass(activity, SendPhoneMoneyActivity.class);
					activity.startActivity(intent);
				}
				if (id == JumpEnum.N_MONTH.id) {
					activity.showClipLoadingDialog("加载中");
					ThreadUtil.execute(new SellUpdateRunnable(JumpEnum.N_MONTH.id, new SellUpdateHandler(JumpEnum.N_MONTH.id, Looper.myLooper(), activity)));
				}
				if (id == JumpEnum.N_SVIP.id) {
					activity.showClipLoadingDialog("加载中");
					ThreadUtil.execute(new SellUpdateRunnable(JumpEnum.N_SVIP.id, new SellUpdateHandler(JumpEnum.N_SVIP.id, Looper.myLooper(), activity)));
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Jump links are drawn green and underlined, whatever the bubble's text color.
				ds.setColor(Color.parseColor("#00ff00"));
				ds.setUnderlineText(true);
			}
		};
	}

	/**
	 * 文字消息
	 */
	static class ChatViewHolder {
		public TextView tvSendTime;
		public TextView tvContent;
		public RoundedCornerImageView icon; // 用户头像
	    /**
	     * The side recorded at inflation; recycling by view type keeps a row on that side.
	     */
	    public boolean isComMsg = true ;
	    /**
	     * This field and failButton are filled only for the sent layout and remain null on
	     * received rows.
	     */
	    public View progress;
	    public ImageButton failButton;
	}
}

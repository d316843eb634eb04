/*
 * Drives the message inbox list, drawing each ChatFo row in one of two layouts. Senders whose fuid
 * is below F.MAX_SYS_UID are system channels, and all others are users. getItemViewType and
 * getView apply the same test, so a recycled view comes back with the holder type it was built
 * with. Both layouts decode the stored content as JSON and turn its chatType into preview text.
 * They then tag clickable views with the ChatFo so onClick can open a profile, a chat or a lookme
 * page, and clear the unread count for system channels.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.activity.LookmeActivity;
import cn.com.tx.aus.activity.LookmeVipActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.activity.Tab3MessageActivity;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.dao.domain.ChatFo;
import cn.com.tx.aus.dao.domain.ChatHeartDo;
import cn.com.tx.aus.dao.domain.ChatTextDo;
import cn.com.tx.aus.dao.domain.SayHelloDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.SysUid;
import cn.com.tx.aus.manager.MessageManager;
import cn.com.tx.aus.util.DateUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.VipUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener{
	private Tab3MessageActivity activity;
	
	/**
	 * setData only swaps this reference, so callers refresh the list themselves afterwards.
	 */
	List<ChatFo> data;

	public MessageAdapter(Tab3MessageActivity activity, List<ChatFo> data) {
		this.activity = activity;
		this.data = data;
	}
	
	public void setData(List<ChatFo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; the other methods assume the list is non-null once rows
		// exist.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 is for system channels and 1 for users. A fuid below the limit gives type 0 and
		// the sys_msg_item layout.
		return data.get(position).getFuid()<F.MAX_SYS_UID?0:1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return data.get(position).getFuid()<F.MAX_SYS_UID?getSysView(position, convertView, parent):getUserView(position, convertView, parent);
	}
	/**
	 * Builds or reuses a user row. The holder caches the child views on the row's tag, so
	 * findViewById runs only when the row is first inflated.
	 */
	private View getUserView(int position, View convertView, ViewGroup parent) {
		UserHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.user_msg_item, null);
			viewHolder = new UserHolder();
			viewHolder.clickLayout = convertView.findViewById(R.id.clickLayout);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.face = (CircularImage) convertView.findViewById(R.id.face);
			viewHolder.newMsg = (TextView) convertView.findViewById(R.id.newMsg);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (UserHolder) convertView.getTag();
		}
		ChatFo fo = data.get(position);
		if (fo.getFface() != null) {
			ImageUtil.setImageFast(fo.getFface(), viewHolder.face, ImageUtil.PhotoType.SMALL);
		}
		// When JsonUtil gives no object, the raw content is shown as plain text with HTML removed
		// by deHtml.
		JSONObject contentObj = JsonUtil.json2JsonObject(fo.getContent()) ;
		if(contentObj == null){
			viewHolder.content.setText(StringUtil.deHtml(fo.getContent()));
		}else{
			// A JSON object without "chatType" counts as 0 and takes the default label.
			int chatType = contentObj.getIntValue("chatType");
			switch (chatType) {
			// Types 1 and 5 are parsed again into their own classes to pull out the text; types 2
			// and 3 show fixed image and voice labels.
			case 1:
				ChatTextDo text = JsonUtil.Json2T(fo.getContent(), ChatTextDo.class) ;
				viewHolder.content.setText(StringUtil.deHtml(text.getContent()));
				viewHolder.content.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.content.setText("[图片]");
				viewHolder.content.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.content.setText("[语音]");
				viewHolder.content.setVisibility(View.VISIBLE);
				break;
			case 4:
				// A heart message with no text falls back to the fixed heart label instead of
				// showing nothing.
				ChatHeartDo heart = JsonUtil.Json2T(fo.getContent(), ChatHeartDo.class) ;
				if(heart.getContent()==null){
					viewHolder.content.setText("[砰然心动]");
				}else{
					viewHolder.content.setText(heart.getContent());
				}
				viewHolder.content.setVisibility(View.VISIBLE);
				break;
			case 5:
				SayHelloDo sayHello = JsonUtil.Json2T(fo.getContent(), SayHelloDo.class) ;
				viewHolder.content.setText(StringUtil.deHtml(sayHello.getContent()));
				viewHolder.content.setVisibility(View.VISIBLE);
				break;
			// Unknown chatType values get a label asking the user to upgrade the app.
			default :
				viewHolder.content.setText("[请升级版本以获取消息内容]");
				break;
			}
		}
		// The badge shows the unread count as text, so 3 unread shows "3". At 0 it becomes
		// INVISIBLE and keeps its space, so the row layout does not shift.
		if (fo.getNews() > 0) {
			viewHolder.newMsg.setVisibility(View.VISIBLE);
			viewHolder.newMsg.setText(fo.getNews() + "");
		} else {
			viewHolder.newMsg.setVisibility(View.INVISIBLE);
		}
		viewHolder.time.setText(DateUtil.getTimeIntervalSince(fo.getCtime()));
		viewHolder.nick.setText(StringUtil.deHtml(fo.getFnick()));
		// The face and the body both carry the ChatFo. onClick tells them apart by view id,
		// opening the profile for the face and the chat for the body.
		viewHolder.face.setOnClickListener(this);
		viewHolder.face.setTag(fo);
		viewHolder.clickLayout.setOnClickListener(this);
		viewHolder.clickLayout.setTag(fo);
		return convertView;
	}
	/**
	 * Builds or reuses a system channel row with its own holder type. The holder matches because
	 * getItemViewType routes system fuids here.
	 */
	private View getSysView(int position, View convertView, ViewGroup parent) {
		 SysHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.sys_msg_item, null);
			 viewHolder = new SysHolder();
			viewHolder.clickLayout = convertView.findViewById(R.id.clickLayout);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.newMsg = (TextView) convertView.findViewById(R.id.newMsg);
			viewHolder.face = (CircularImage) convertView.findViewById(R.id.face);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SysHolder) convertView.getTag();
		}

		ChatFo fo = data.get(position);
		// The title comes from SysUid looked up by fuid rather than from the stored nickname.
		viewHolder.title.setText(SysUid.getMessageName(fo.getFuid()).value);
		if (fo.getNews() > 0) {
			viewHolder.newMsg.setVisibility(View.VISIBLE);
			viewHolder.newMsg.setText(fo.getNews() + "");
		} else {
			viewHolder.newMsg.setVisibility(View.INVISIBLE);
		}
		// The lookme channel gets its own icon; every other system channel shares the generic
		// system face.
		if(fo.getFuid()==SysUid.LOOK_ME.key){
			viewHolder.face.setImageResource(R.drawable.icon_lookme);
		}else{
			viewHolder.face.setImageResource(R.drawable.sys_face);
		}
		
		JSONObject contentObj = JsonUtil.json2JsonObject(fo.getContent()) ;
		if(contentObj == null){
			viewHolder.content.setText(StringUtil.deHtml(fo.getContent()));
		}else{
			int chatType = contentObj.getIntValue("chatType");
			switch (chatType) {
			case 1:
				ChatTextDo text = JsonUtil.Json2T(fo.getContent(), ChatTextDo.class) ;
				// Only lookme text is rendered as HTML markup; other system text has its tags
				// removed.
				if(fo.getFuid()==SysUid.LOOK_ME.key){
					viewHolder.content.setText(Html.fromHtml(text.getContent()));
				}else{
					viewHolder.content.setText(StringUtil.deHtml(text.getContent()));
				}
				break;
			case 2:
				viewHolder.content.setText("[图片]");
				break;
			case 3:
				viewHolder.content.setText("[语音]");
				break;
			default :
				viewHolder.content.setText("[请升级版本以获取消息内容]");
				break;
			}
		}
		
		
		
		
		viewHolder.time.setText(DateUtil.getTimeIntervalSince(fo.getCtime()));
		// Only clickLayout gets a listener in system rows, so the face case in onClick is reached
		// from user rows.
		viewHolder.clickLayout.setOnClickListener(this);
		viewHolder.clickLayout.setTag(fo);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face:
			ChatFo fo = (ChatFo) v.getTag();
			// The profile is opened with a UserDo built from only the uid, nickname and face held
			// on the ChatFo.
			if(fo!=null){
				UserDo user = new UserDo();
				user.setUid(fo.getFuid());
				user.setNick(fo.getFnick());
				user.setFace(fo.getFface());
				Intent intent = new Intent(activity, PersonalInfoActivity.class);
				intent.putExtra(PersonalInfoActivity.KEY_USER, user);
				activity.startActivity(intent);
			}
			break;
		case R.id.clickLayout:
			ChatFo cfo = (ChatFo) v.getTag();
			if (cfo != null) {
				// System channels other than lookme open a chat screen titled with the channel
				// name from SysUid. Lookme and ordinary users take the else branch.
				if(cfo.getFuid()<F.MAX_SYS_UID&&cfo.getFuid()!=SysUid.LOOK_ME.key){
					JSONObject contentObj = JsonUtil.json2JsonObject(cfo.getContent()) ;
					if(contentObj == null){
						StringUtil.deHtml(cfo.getContent());
					}else{
						int chatType = contentObj.getIntValue("chatType");
						switch (chatType) {
						case 1:
							ChatTextDo text = JsonUtil.Json2T(cfo.getContent(), ChatTextDo.class) ;
							StringUtil.deHtml(text.getContent());
							break;
						}
					}
					Intent intent = new Intent(activity, ChatActivity.class);
					UserDo channel = new UserDo();
					channel.setUid(cfo.getFuid());
					channel.setNick(SysUid.getMessageName(cfo.getFuid()).value);
					intent.putExtra(ChatActivity.KEY_FRIEND, channel);
					// The "hide_sys" extra is set to true only for this system-channel chat.
					intent.putExtra("hide_sys", true);
					activity.startActivity(intent);
					
					// Clearing happens after the chat is launched. The count is zeroed in memory,
					// the message is marked read by mid and fuid, and the activity reloads and
					// redraws so the badge disappears.
					if(cfo.getNews()>0){
						cfo.setNews(0);
						MessageManager.getInstance().readMessageById(cfo.getMid(),cfo.getFuid());
						activity.refreshData();
						activity.refreshView();
					}
				}else{
					if(cfo.getFuid()==SysUid.LOOK_ME.key){//看过我
						Intent lookIntent = null ;
						// The VIP check reads the current user's vip value at click time, so the
						// choice of lookme screen follows the latest status.
						if(VipUtil.isVipUser(F.user.getVip())){
							lookIntent = new Intent(activity, LookmeVipActivity.class) ;
						}else{
							lookIntent = new Intent(activity, LookmeActivity.class);
						}
						activity.startActivity(lookIntent);
					} else{
						// Ordinary users open a chat with a UserDo built from the row's uid,
						// nickname and face.
						Intent intent = new Intent(activity, ChatActivity.class);
						UserDo user = new UserDo();
						user.setUid(cfo.getFuid());
						user.setNick(cfo.getFnick());
						user.setFace(cfo.getFface());
						intent.putExtra(ChatActivity.KEY_FRIEND, user);
						activity.startActivity(intent);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Holds the cached child views of a system row, stored as the row's tag.
	 */
	static class SysHolder {
		TextView newMsg;
		CircularImage face;
		TextView time;
		TextView title;
		TextView content;
		View clickLayout;
	}

	static class UserHolder {
		TextView newMsg;
		CircularImage face;
		View clickLayout;
		TextView time;
		TextView nick;
		TextView content;
	}

}

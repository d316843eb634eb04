/*
 * Lists users, each row showing an avatar loaded through Glide with a rounded transform, a
 * nickname, a formatted last-login time and an age/height/income line. Tapping the avatar opens
 * that user's profile; tapping the send-message label opens a chat with them. Both handlers get
 * the user anew on each bind, so recycled rows act on the user they currently show. A null list
 * yields an empty adapter.
 */
package cn.com.tx.aus.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.activity.widget.RoundedCornerImageView;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.AusUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.glide.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class LookmeVipAdapter extends BaseAdapter implements OnClickListener {
	private RequestManager glideRequest;
	private Activity activity;
	List<UserDo> data;
	PropertiesUtil prop = PropertiesUtil.getInstance();

	public LookmeVipAdapter(Activity activity, List<UserDo> users) {
		this.activity = activity;
		this.data = users;

		// Glide requests made through this manager follow the activity's lifecycle, so loads stop
		// with it.
		glideRequest = Glide.with(this.activity);
	}

	/**
	 * Swaps the reference only; the list refreshes on the next notifyDataSetChanged.
	 */
	public void setData(List<UserDo> data) {
		this.data = data;
	}

	static class HeaderHolder {
		RoundedCornerImageView vip1, vip2, vip3;
	}

	static class ViewHolder {
		ImageView face;
		TextView nick;
		TextView time;
		TextView tip;
		TextView sendMsg;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be attached before data arrives.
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
		// With a single view type, any row can be recycled into any other.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	private View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.lookme_vip_item, null);
			viewHolder = new ViewHolder();
			viewHolder.face = (ImageView) convertView.findViewById(R.id.face);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.tip = (TextView) convertView.findViewById(R.id.tip);
			viewHolder.sendMsg = (TextView) convertView.findViewById(R.id.sendMsg);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserDo user = data.get(position);

		// With a null face the row's earlier load is cleared, so it shows no other user's image.
		if (user.getFace() != null) {
			glideRequest.load(user.getFace())
					.transform(new GlideRoundTransform(activity))
					.crossFade()
					.into(viewHolder.face);
		} else {
			Glide.clear(viewHolder.face);
		}
		viewHolder.nick.setText(StringUtil.deHtml(user.getNick()));
		viewHolder.time.setText(StringUtil.getFormatDate(user.getLastLogin()));
		viewHolder.tip.setText(AusUtil.getAgeHeightIncome(user));
		// A new listener is bound on each bind so it captures this row's final user.
		viewHolder.face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PersonalInfoActivity.class);
				intent.putExtra(PersonalInfoActivity.KEY_USER, user);
				activity.startActivity(intent);
			}
		});
		
		viewHolder.sendMsg.setOnClickListener(this);
		// The tag carries the user to onClick, which casts it back for the chat extra.
		viewHolder.sendMsg.setTag(user);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendMsg:
			Intent chatIntent = new Intent(activity, ChatActivity.class);
			chatIntent.putExtra(ChatActivity.KEY_FRIEND,(UserDo)v.getTag());
			activity.startActivity(chatIntent);
			break;

		// Reached by any other view using this listener: it logs the tag as JSON and opens a
		// profile for the tag cast to UserDo.
		default:
			System.out.println("t2:" + JsonUtil.Object2Json(v.getTag()));
			Intent intent = new Intent(activity, PersonalInfoActivity.class);
			intent.putExtra(PersonalInfoActivity.KEY_USER, (UserDo) v.getTag());
			activity.startActivity(intent);
			break;
		}
	}
}

/*
 * Binds a list of UserDo records to small recommendation tiles that show an avatar, an age and a
 * greeting heart. getView reuses tiles through a ViewHolder and sets the user and the heart icon
 * as tags on the sendheart view, which onClick reads when it is tapped. The per-user last-greeting
 * time in PropertiesUtil, the same key the search list uses, picks the heart icon and limits
 * greetings to one per 24 hours.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.manager.impl.InfoSayHello;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.util.DateUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.glide.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class TagUserAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Stays null until setData is called, and getCount reads it directly, so setData has to come
	 * before the adapter is attached to a list.
	 */
	List<UserDo> userList;
	PropertiesUtil prop = PropertiesUtil.getInstance();
	private RequestManager glideRequest;
	private BaseActivity activity;
	private LayoutInflater inflater;

	public TagUserAdapter(BaseActivity activity) {
		glideRequest = Glide.with(activity);
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setData(List<UserDo> userList) {
		this.userList = userList;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the UserDo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.aus_recommend_user, null);
			holder.face = (ImageView) convertView.findViewById(R.id.face);
			holder.heart = (ImageView) convertView.findViewById(R.id.heart);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.sendheart = (RelativeLayout) convertView.findViewById(R.id.sendheart);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserDo userInfo = userList.get(position);

		// 处理 打招呼的状态（24小时内只能打一次招呼）
		long lastCheck = prop.getLong(PropertiesUtil.SpKey.isSayHello + userInfo.getUid().toString(), 0);

		// The icon logic is reversed from the search list: small_hi_p shows when a greeting can be
		// sent (never greeted, over 24 hours ago, or a stored 1), and small_hi_n when one was sent
		// within 24 hours.
		if (((System.currentTimeMillis() - lastCheck) > 86400000L) || lastCheck == 1) {
			holder.heart.setImageDrawable(activity.getResources().getDrawable(R.drawable.small_hi_p));
		} else {
			holder.heart.setImageDrawable(activity.getResources().getDrawable(R.drawable.small_hi_n));
		}

		glideRequest.load(userInfo.getFace()).transform(new GlideRoundTransform(activity)).crossFade()
				.into(holder.face);
		// Tapping the avatar opens the profile with the extra person_next set to true, through
		// this captured listener rather than through onClick.
		holder.face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PersonalInfoActivity.class);
				intent.putExtra(PersonalInfoActivity.KEY_USER, userInfo);
				intent.putExtra("person_next", true);
				activity.startActivity(intent);
			}
		});

		// A single space is shown when birth is null, so a recycled tile doesn't keep the previous
		// user's age.
		String ageText = " ";
		if (userInfo.getBirth() != null) {
			ageText = DateUtil.birth2Age(userInfo.getBirth()) + "\u5c81";
		}
		holder.age.setText(ageText);
		// 爱心
		holder.sendheart.setTag(userInfo);
		// 按钮上的图片icon
		holder.sendheart.setTag(R.id.heart, holder.heart);

		// The tags are set again on every bind, so on a recycled tile onClick finds the current
		// user and its heart view.
		holder.sendheart.setOnClickListener(this);
		return convertView;
	}

	private class ViewHolder {
		ImageView face;
		ImageView heart;
		TextView age;
		RelativeLayout sendheart;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.face:
			System.out.println("t1:" + JsonUtil.Object2Json(v.getTag()));
			Intent intent = new Intent(activity, PersonalInfoActivity.class);
			intent.putExtra(PersonalInfoActivity.KEY_USER, (UserDo) v.getTag());
			intent.putExtra("person_next", true);
			activity.startActivity(intent);
			break;

		case R.id.sendheart:
			UserDo user = (UserDo) v.getTag();
			// The same three cases as the search list: a stored 0 sends, under 24 hours shows the
			// hours left, and anything older sends again. After a send, the tagged heart is
			// switched to small_hi_n.
			long lastCheck = prop.getLong(PropertiesUtil.SpKey.isSayHello + user.getUid().toString(), 0);
			// 从来没打过招呼，发一次
			if (lastCheck == 0) {
				PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.isSayHello + user.getUid().toString(),
						System.currentTimeMillis());
				ChatService.getInstance().sayHello(user,
						InfoSayHello.greetSb(F.user));
				((ImageView) v.getTag(R.id.heart)).setImageResource(R.drawable.small_hi_n);
				Toast.makeText(activity, "\u5df2\u548c\u5bf9\u65b9\u6253\u62db\u547c", Toast.LENGTH_SHORT).show();
			} else if (System.currentTimeMillis() - lastCheck < 86400000L) {
				// 这家伙，打过招呼了，莫急 判断时间
				long toasttime = 86400000L - (System.currentTimeMillis() - lastCheck);
				// Example: a greeting 20 hours ago leaves 14,400,000 ms, which divided by
				// 3,600,000 gives 4.0, shown as 4 hours; partial hours are truncated by the cast.
				double result = toasttime * 1.0 / 3.6E06;
				Toast.makeText(activity, "\u8ddd\u79bb\u4e0b\u6b21\u5bf9TA\u53d1\u9001\u5fc3\u52a8\u8fd8\u6709"
						+ (int) result + "\u5c0f\u65f6", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 一段时间以后，再发一次
				PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.isSayHello + user.getUid().toString(),
						System.currentTimeMillis());
				ChatService.getInstance().sayHello(user,
						InfoSayHello.greetSb(F.user));
				((ImageView) v.getTag(R.id.heart)).setImageResource(R.drawable.small_hi_n);
				Toast.makeText(activity, "\u5df2\u5bf9\u548c\u5bf9\u65b9\u6253\u62db\u547c", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

}

/*
 * Lists online users, each row showing the time since last login, a face image and a one-line
 * pitch. The pitch is built from the user's location, height, income and house fields. Tapping the
 * row or the face opens the profile with the person_next extra set. Tapping the greeting button
 * sends a greeting at most once per 24 hours per user. The timing is tracked by a timestamp kept
 * in PropertiesUtil and keyed by uid.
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
import cn.com.tx.aus.activity.OnlineActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.IncomeEnum;
import cn.com.tx.aus.manager.impl.InfoSayHello;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.util.DateUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.PropertiesUtil;

import java.util.Date;
import java.util.List;

public class OnlineAdapter extends BaseAdapter implements View.OnClickListener {
	private OnlineActivity mContext;
	private LayoutInflater mInflater;
	private List<UserDo> users;
	LocationDao locationDao;

	public OnlineAdapter(OnlineActivity mContext, List<UserDo> users) {
		this.mContext = mContext;
		this.users = users;
		this.locationDao = new LocationDao(mContext);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// users must be non-null; the constructor stores the list as given.
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * This shared field is reassigned on every getView call before use and holds the holder of the
	 * row being bound.
	 */
	ViewHolder holder=null;
	/**
	 * The settings store that onClick reads and writes for last-greeting times.
	 */
	PropertiesUtil prop = PropertiesUtil.getInstance();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.aus_online_people, null);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.item_online=(RelativeLayout)convertView.findViewById(R.id.item_online);
			holder.rl_yue=(RelativeLayout)convertView.findViewById(R.id.rl_yue);
			holder.face=(ImageView) convertView.findViewById(R.id.face);
			holder.btn=(ImageView)convertView.findViewById(R.id.online_yue_btn);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		UserDo user = users.get(position);
		// lastLogin is treated as epoch milliseconds by the Date constructor.
		Date date = new Date(user.getLastLogin());
		holder.time.setText(DateUtil.getTimeIntervalSince(date));

		// A null face falls back to a fixed default image URL.
		ImageUtil.setImageFast(user.getFace()!=null?user.getFace():"http://img0.example/res/img/picture/ap/small/png/68/141016/1413456120952.png", holder.face, ImageUtil.PhotoType.SMALL);
		StringBuffer sb=new StringBuffer();
		// The pitch starts with the province name followed by the city name, both looked up
		// through LocationDao. Each lookup must return a location for this line to succeed.
		sb.append("我在【"+locationDao.getLocation(user.getProvince()).getName()+locationDao.getLocation(user.getCity()).getName()+"】，");
		// hasTag records whether any height, income or house fact was added; null or non-positive
		// values are skipped.
		boolean hasTag=false;
		if(user.getHeight()!=null&&user.getHeight()>0){
			hasTag=true;
			sb.append("身高"+user.getHeight()+",");
		}
		if(user.getIncome()!=null&&user.getIncome()>0){
			hasTag=true;
			sb.append("薪资"+IncomeEnum.getIncome(user.getIncome()).value+",");
		}
		if(user.getHouse()!=null&&user.getHouse()>0){
			hasTag=true;
			sb.append("有房有车,");
		}
		// With at least one fact, the text ends with a fixed closing phrase. For example, height
		// 170 with income set gives the location, the height, the salary, then the close. With no
		// facts, the whole pitch comes from InfoSayHello.onlineMsg instead, replacing the location
		// line too.
		if(hasTag){
			sb.append("找我吧！");
			holder.content.setText(sb.toString());
		}else{
			holder.content.setText(InfoSayHello.onlineMsg(user));
		}

		// Each clickable view carries the UserDo, so onClick knows which user was tapped.
		holder.btn.setTag(user);
		holder.btn.setOnClickListener(this);
		holder.rl_yue.setTag(user);
		holder.rl_yue.setOnClickListener(this);
		holder.item_online.setTag(user);
		holder.item_online.setOnClickListener(this);
		holder.face.setTag(user);
		holder.face.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The row and the face share one branch and open the same profile.
		case R.id.item_online:
		case R.id.face:
			Intent intent = new Intent(mContext, PersonalInfoActivity.class);
			intent.putExtra(PersonalInfoActivity.KEY_USER,
					(UserDo) v.getTag());
			intent.putExtra("person_next", true);
			mContext.startActivity(intent);
			break;
		case R.id.online_yue_btn:
			UserDo user=(UserDo)v.getTag();
			long lastCheck = prop.getLong(
					PropertiesUtil.SpKey.isSayHello + user.getUid().toString(), 0);
			// A stored 0 means this user was never greeted, so the code records now, sends the
			// greeting and stops.
			if (lastCheck == 0) {
				PropertiesUtil.getInstance().setLong(
						PropertiesUtil.SpKey.isSayHello
						+ user.getUid().toString(),
						System.currentTimeMillis());
				ChatService.getInstance().sayHello(user,
						InfoSayHello.greetSb(F.user));
				Toast.makeText(mContext, "已和对方打招呼", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			// Within 24 hours (86,400,000 ms) of the last greeting nothing is sent, and the toast
			// shows the remaining hours truncated. For example, greeting 10.5 hours ago leaves
			// 13.5 hours, and the toast shows 13.
			if (System.currentTimeMillis() - lastCheck < 24 * 3600 * 1000) {
				long toasttime = 24 * 3600 * 1000
						- (System.currentTimeMillis() - lastCheck);
				double result = toasttime * 1.0 / (3600 * 1000);
				Toast.makeText(mContext,
						"距离下次对TA发送心动还有" + (int) result
						+ "小时", Toast.LENGTH_SHORT).show();
				return;
			}
			// After the window has passed, the timestamp is refreshed before sending, so the next
			// 24 hours start now.
			PropertiesUtil.getInstance().setLong(
					PropertiesUtil.SpKey.isSayHello
					+ user.getUid().toString(),
					System.currentTimeMillis());
			ChatService.getInstance().sayHello(user,
					InfoSayHello.greetSb(F.user));
			Toast.makeText(mContext, "已对和对方打招呼", Toast.LENGTH_SHORT)
			.show();
			break;
		}

	}

	/**
	 * Holds the cached child views of a row, stored as its tag.
	 */
	private class ViewHolder {
		ImageView face;
		RelativeLayout item_online;
		RelativeLayout rl_yue;
		ImageView btn;
		TextView time;
		TextView content;
	}
}

/*
 * Shows recommended users three to a row, each slot with a rounded face image, an age worked out
 * from the birth date, and a heart icon. The heart icon shows whether PropertiesUtil already
 * records a heart for that user's uid. Tapping a face opens PersonalInfoActivity with that UserDo.
 * Tapping a heart area calls sendHeart: the first time for a uid it sends a heart through
 * ChatService and records the uid; later taps only show a toast.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.activity.widget.RoundedCornerImageView;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.util.DateUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;

import java.util.List;

public class RecommendCellAdpter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Holds the stored set of hearted uids, which getView reads through isHearted and sendHeart
	 * updates through addHeart.
	 */
	PropertiesUtil prop=PropertiesUtil.getInstance();
	List<UserDo> data;
	private BaseActivity activity;

	public RecommendCellAdpter(BaseActivity activity, List<UserDo> data) {
		this.activity = activity;
		this.data = data;
	}

	public void setData(List<UserDo> data) {
		this.data = data;
	}

	/**
	 * Integer division drops any leftover users: 7 users give 2 rows, and the seventh is never
	 * shown.
	 */
	@Override
	public int getCount() {
		// three users per row
		return data == null ? 0 : data.size() / 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, -1.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.aus_recommend_cell, null);
			viewHolder = new ViewHolder();
			viewHolder.image1 = (RoundedCornerImageView) convertView
					.findViewById(R.id.image1);
			// Roundness is set once at inflation because it does not change between users.
			viewHolder.image1.setRoundness(5f);
			viewHolder.age1 = (TextView) convertView.findViewById(R.id.age1);
			viewHolder.heart1 = (ImageView) convertView
					.findViewById(R.id.heart1);
			viewHolder.heart1_layout = (RelativeLayout) convertView
					.findViewById(R.id.heart1_layout);
			viewHolder.image2 = (RoundedCornerImageView) convertView
					.findViewById(R.id.image2);
			viewHolder.image2.setRoundness(5f);
			viewHolder.age2 = (TextView) convertView.findViewById(R.id.age2);
			viewHolder.heart2 = (ImageView) convertView
					.findViewById(R.id.heart2);
			viewHolder.heart2_layout = (RelativeLayout) convertView
					.findViewById(R.id.heart2_layout);
			viewHolder.image3 = (RoundedCornerImageView) convertView
					.findViewById(R.id.image3);
			viewHolder.image3.setRoundness(5f);
			viewHolder.age3 = (TextView) convertView.findViewById(R.id.age3);
			viewHolder.heart3 = (ImageView) convertView
					.findViewById(R.id.heart3);
			viewHolder.heart3_layout = (RelativeLayout) convertView
					.findViewById(R.id.heart3_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.d("TAG",getCount()+"##########");
		// Row p shows users 3p, 3p+1 and 3p+2, so row 1 shows indices 3, 4 and 5.
		UserDo user1 = this.data.get(position * 3);
		UserDo user2 = this.data.get(position * 3 + 1);
		UserDo user3 = this.data.get(position * 3 + 2);

		ImageUtil.setImageFast(user1.getFace(), viewHolder.image1,
				ImageUtil.PhotoType.SMALL);
		// Age is hidden when the birth date is null and shown again otherwise, because recycled
		// rows may carry the previous state.
		if (user1.getBirth() == null)
			viewHolder.age1.setVisibility(View.GONE);
		else {
			viewHolder.age1.setVisibility(View.VISIBLE);
			viewHolder.age1.setText(DateUtil.birth2Age(user1.getBirth()) + "岁");
		}
		// The icon is reset on every bind so a recycled slot shows this user's heart state, not
		// the previous one.
		if(prop.isHearted(user1.getUid())){
			viewHolder.heart1.setImageResource(R.drawable.heart_p);
		}else{
			viewHolder.heart1.setImageResource(R.drawable.heart);
		}
		viewHolder.heart1_layout.setOnClickListener(this);
		// The plain tag carries the user, and the keyed tag carries the heart icon, so onClick can
		// update the icon without the ViewHolder.
		viewHolder.heart1_layout.setTag(user1);
		viewHolder.heart1_layout.setTag(R.id.heart1,viewHolder.heart1);
		viewHolder.image1.setOnClickListener(this);
		// onClick reads this tag to choose which profile to open.
		viewHolder.image1.setTag(user1);

		ImageUtil.setImageFast(user2.getFace(), viewHolder.image2,
				ImageUtil.PhotoType.SMALL);
		if (user2.getBirth() == null)
			viewHolder.age2.setVisibility(View.GONE);
		else {
			viewHolder.age2.setVisibility(View.VISIBLE);
			viewHolder.age2.setText(DateUtil.birth2Age(user2.getBirth()) + "岁");
		}
		if(prop.isHearted(user2.getUid())){
			viewHolder.heart2.setImageResource(R.drawable.heart_p);
		}else{
			viewHolder.heart2.setImageResource(R.drawable.heart);
		}
		viewHolder.heart2_layout.setOnClickListener(this);
		viewHolder.heart2_layout.setTag(user2);
		viewHolder.heart2_layout.setTag(R.id.heart2,viewHolder.heart2);
		viewHolder.image2.setOnClickListener(this);
		viewHolder.image2.setTag(user2);

		ImageUtil.setImageFast(user3.getFace(), viewHolder.image3,
				ImageUtil.PhotoType.SMALL);
		if (user3.getBirth() == null)
			viewHolder.age3.setVisibility(View.GONE);
		else {
			viewHolder.age3.setVisibility(View.VISIBLE);
			viewHolder.age3.setText(DateUtil.birth2Age(user3.getBirth()) + "岁");
		}
		if(prop.isHearted(user3.getUid())){
			viewHolder.heart3.setImageResource(R.drawable.heart_p);
		}else{
			viewHolder.heart3.setImageResource(R.drawable.heart);
		}
		viewHolder.heart3_layout.setOnClickListener(this);
		viewHolder.heart3_layout.setTag(user3);
		viewHolder.heart3_layout.setTag(R.id.heart3,viewHolder.heart3);
		viewHolder.image3.setOnClickListener(this);
		viewHolder.image3.setTag(user3);

		return convertView;
	}

	static class ViewHolder {
		RoundedCornerImageView image1;
		TextView age1;
		ImageView heart1;
		RelativeLayout heart1_layout;

		RoundedCornerImageView image2;
		TextView age2;
		ImageView heart2;
		RelativeLayout heart2_layout;

		RoundedCornerImageView image3;
		TextView age3;
		ImageView heart3;
		RelativeLayout heart3_layout;

	}

	@Override
	public void onClick(View v) {
		// The three image ids open the profile; each heart area passes its own icon, read from the
		// keyed tag set in getView.
		switch (v.getId()) {
		case R.id.image1:
		case R.id.image2:
		case R.id.image3:
			System.out.println("t1:" + JsonUtil.Object2Json(v.getTag()));
			Intent intent = new Intent(activity, PersonalInfoActivity.class);
			intent.putExtra(PersonalInfoActivity.KEY_USER, (UserDo) v.getTag());
			activity.startActivity(intent);
			break;
		case R.id.heart1_layout:
			sendHeart(v,v.getTag(R.id.heart1));
			break;
		case R.id.heart2_layout:
			sendHeart(v,v.getTag(R.id.heart2));
			break;
		case R.id.heart3_layout:
			sendHeart(v,v.getTag(R.id.heart3));
			break;

		}
	}
	
	/**
	 * The icon is filled before the check, so it shows as hearted in both branches. Only the first
	 * tap for a uid sends the heart and records it through addHeart, which makes later binds and
	 * taps see that uid as hearted.
	 */
	private void sendHeart(View v,Object heartIcon){
		UserDo heartUser=(UserDo) v.getTag();
		
		((ImageView)heartIcon).setImageResource(R.drawable.heart_p);
		if(prop.isHearted(heartUser.getUid())){
			Toast.makeText(activity, "您已经对"+heartUser.getNick()+"心动过了哦~", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(activity, "心动已传达~", Toast.LENGTH_SHORT).show();
			ChatService.getInstance().sendHeart(heartUser);
			prop.addHeart(heartUser.getUid());
		}
		
	}

}

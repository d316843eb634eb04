/*
 * Shows users to greet, each with a face image and, when both positions are known, their distance
 * from the device. setData must supply the list before the adapter is queried, since getCount
 * reads userList directly. Tapping a face opens PersonalInfoActivity for that user with the extra
 * "person_next" set to true.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.activity.widget.RoundedCornerImageView;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.GPSUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;

import java.util.List;

public class SayHelloAdapter extends BaseAdapter implements View.OnClickListener {
	
	List<UserDo> userList;
	private LayoutInflater inflater;
	private BaseActivity activity;
	PropertiesUtil prop = PropertiesUtil.getInstance();
	
	public SayHelloAdapter(BaseActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public void setData(List<UserDo> userList) {
		this.userList = userList;
	}
	
	@Override
	public int getCount() {
		// A null list throws here, which is why setData has to come first.
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the UserDo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sayhello_item, null);
			holder.face=(RoundedCornerImageView)convertView.findViewById(R.id.face);
			holder.online=(TextView)convertView.findViewById(R.id.online);
			holder.km=(TextView)convertView.findViewById(R.id.km);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		UserDo userInfo = userList.get(position);
		// distance is shown only when both our own and the user's location are known
		if (!(AusApplication.getInstance().mLatitude == 0d&& AusApplication.getInstance().mLongitude == 0d)
				&& !(userInfo.getXy().get(1)==0d && userInfo.getXy().get(0)==0d)) {
			double distance = GPSUtil.computeDistance(
					AusApplication.getInstance().mLatitude,
					AusApplication.getInstance().mLongitude,
					userInfo.getXy().get(1), userInfo.getXy().get(0));
			holder.km.setText(GPSUtil.getDistanceStr(distance));
		}else{
			// Cleared so a recycled row does not keep the previous user's distance.
			holder.km.setText("");
		}
		ImageUtil.setImageFast(userInfo.getFace(), holder.face, ImageUtil.PhotoType.SMALL);
		// onClick reads the user back from this tag.
		holder.face.setTag(userInfo);
		holder.face.setOnClickListener(this);
		return convertView;
	}
	
	private class  ViewHolder{
		RoundedCornerImageView face;
		TextView online;
		TextView km;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face:
			System.out.println("t1:" + JsonUtil.Object2Json(v.getTag()));
			Intent intent = new Intent(activity, PersonalInfoActivity.class);
			intent.putExtra(PersonalInfoActivity.KEY_USER, (UserDo) v.getTag());
			// Adds the extra "person_next" = true to the PersonalInfoActivity launch, which the
			// launch in RecommendCellAdpter does not add.
			intent.putExtra("person_next", true);
			activity.startActivity(intent);
			break;
		}
	}

}

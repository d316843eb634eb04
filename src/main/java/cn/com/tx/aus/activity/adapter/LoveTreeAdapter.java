/*
 * Feeds a sectioned list where each LoveTreeDo from setData becomes one section. Each section has
 * a header row with the poster's face, nickname, age and profile summary. It also has exactly one
 * item row with a screen-wide square photo, the post text and a button. The button carries its
 * LoveTreeDo as a tag, and onClick reads it back to open a chat with that post's user. setData
 * must run before the list asks for counts, because getSectionCount reads the list directly.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.LoveTreeDo;
import cn.com.tx.aus.util.AusUtil;
import cn.com.tx.aus.util.DateUtil;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.ScreenUtil;

import java.util.List;

public class LoveTreeAdapter extends SectionedBaseAdapter implements View.OnClickListener {
	private List<LoveTreeDo> list;
	private Context activity;
	private LocationDao locationDao;
	
	public LoveTreeAdapter(Context activity) {
		this.activity = activity;
	}

	public void setData(List<LoveTreeDo> list) {
		this.list = list;
	}
	
	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// There is one section per LoveTreeDo. With three posts there are three headers and,
		// because getCountForSection returns 1, three item rows.
		return list.size();
	}

	@Override
	public int getCountForSection(int section) {
		return 1;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		LinearLayout layout=null;
		if (convertView == null) {
	        LayoutInflater inflator = (LayoutInflater) parent.getContext()
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        layout = (LinearLayout) inflator.inflate(R.layout.lovetree_list_item, null);
	    } else {
	        layout = (LinearLayout) convertView;
	    }
		// The post is looked up by section, not position, because each section holds a single item
		// at position 0.
		LoveTreeDo data = list.get(section);
		TextView content = (TextView) layout.findViewById(R.id.textItem);
		ImageView image = (ImageView) layout.findViewById(R.id.face_big);
		ViewGroup.LayoutParams para = image.getLayoutParams();
		// Setting both width and height to the screen width makes the photo a square that fills
		// the row, for example 1080 by 1080 pixels on a 1080-wide screen.
		para.width = para.height = ScreenUtil.getScreenWidth(activity);
		image.setLayoutParams(para);
		ImageUtil.setImageFast(data.getPhoto(), image, ImageUtil.PhotoType.BIG);
		content.setText(data.getContent());
		
		//和TA相亲
		Button btn = (Button)layout.findViewById(R.id.submit);
		// Sex 1 gets the "him" label and any other non-null value gets the "her" label. When sex
		// is null the button keeps whatever text it already has.
		if(data.getUser().getSex()!=null){
			if(data.getUser().getSex()==1){
				btn.setText("和他相亲");
			}else{
				btn.setText("和她相亲");
			}
		}
		// The tag is how onClick learns which post was tapped, since one listener serves every
		// row.
		btn.setTag(data);
		btn.setOnClickListener(this);
		
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout=null;
		if (convertView == null) {
	        LayoutInflater inflator = (LayoutInflater) parent.getContext()
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        layout = (LinearLayout) inflator.inflate(R.layout.lovetree_header_item, null);
	    } else {
	        layout = (LinearLayout) convertView;
	    }
		LoveTreeDo data = list.get(section);
		ImageView image = (ImageView) layout.findViewById(R.id.face);
		TextView name = (TextView) layout.findViewById(R.id.name);
		TextView age = (TextView) layout.findViewById(R.id.age);
		TextView tip = (TextView) layout.findViewById(R.id.tip);
		if(data.getUser().getFace()!=null){
			ImageUtil.setImageFast(data.getUser().getFace(), image, ImageUtil.PhotoType.SMALL);
		}
		name.setText(data.getUser().getNick());
		// The age label is shown only when NumericUtil.isNotNullOr0 accepts the birth value.
		// Otherwise it is GONE and takes no space in the header.
		if(NumericUtil.isNotNullOr0(data.getUser().getBirth())) {
			age.setVisibility(View.VISIBLE);
			age.setText(DateUtil.birth2Age(data.getUser().getBirth())+"岁");
		} else
			age.setVisibility(View.GONE);

		tip.setText(AusUtil.getAddressHeightWeightIncome(data.getUser(),activity));
		return layout;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit://点击和TA相亲
			LoveTreeDo loveTree = (LoveTreeDo) v.getTag();
			Intent intent = new Intent(activity, ChatActivity.class);
			// The user goes into the extra ChatActivity is opened with.
			intent.putExtra(ChatActivity.KEY_FRIEND, loveTree.getUser());
			activity.startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}

/*
 * Fills a grid with six fixed feature tiles, each with its own icon, background color and title,
 * and starts a screen when one is tapped. getView stores each tile's id in the view holder tagged
 * on the tile, and onClick switches on that id. The tile at position 5 shows a separate text view
 * in place of its icon and title. Tile 7 opens a web page whose address carries the current user's
 * uid.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.ExchangePhoneActivity;
import cn.com.tx.aus.activity.LookmeActivity;
import cn.com.tx.aus.activity.LookmeVipActivity;
import cn.com.tx.aus.activity.QiuBoActivity;
import cn.com.tx.aus.activity.Tab5LoveActivity;
import cn.com.tx.aus.activity.WebViewActivity;
import cn.com.tx.aus.util.VipUtil;

import java.util.Arrays;
import java.util.List;

public class FindGridAdpter extends BaseAdapter implements OnClickListener {

	private BaseActivity activity;
	/**
	 * Ids are not in list order: position 2 holds id 4 and position 4 holds id 7, so getItemId and
	 * onClick go by id while getView's special case goes by position.
	 */
	private final List<FunDo> funs = Arrays.asList(
			new FunDo(1, R.drawable.find_1,R.color.find_1, "相亲") 
			,new FunDo(2, R.drawable.find_2,R.color.find_2, "秋波轰炸")
			,new FunDo(4, R.drawable.find_4,R.color.find_4, "互换电话") 
			,new FunDo(5, R.drawable.find_5,R.color.find_5, "谁看过我") 
			,new FunDo(7, R.drawable.find_7,R.color.find_7, "应用推荐") 
			,new FunDo(6, R.drawable.find_5,R.color.find_6, "会员俱乐部"));

	public FindGridAdpter(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return funs.size();
	}

	@Override
	public Object getItem(int position) {
		return funs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return funs.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FunViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.find_grid_item,null);
			viewHolder = new FunViewHolder();
			viewHolder.cellLayout = convertView.findViewById(R.id.find_item);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.find_content = (TextView) convertView.findViewById(R.id.find_content);
			viewHolder.find_tv_none = (TextView) convertView.findViewById(R.id.find_tv_none);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FunViewHolder) convertView.getTag();
		}
		FunDo fun = funs.get(position);
		viewHolder.id = fun.id;
		// Position 5 is the last entry, id 6; the else branch restores the icon and title, which a
		// recycled cell may have had hidden.
		if( position == 5 ){
			viewHolder.find_tv_none.setVisibility(View.VISIBLE);
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.find_content.setVisibility(View.GONE);
		}else{
			viewHolder.find_tv_none.setVisibility(View.GONE);
			viewHolder.image.setVisibility(View.VISIBLE);
			viewHolder.find_content.setVisibility(View.VISIBLE);
			viewHolder.image.setImageResource(fun.image);
			viewHolder.find_content.setText(fun.title);
		}
		// The color comes from the entry at every position, so a recycled tile never keeps another
		// tile's background.
		viewHolder.cellLayout.setBackgroundResource(fun.color);
		viewHolder.cellLayout.setTag(viewHolder);
		viewHolder.cellLayout.setOnClickListener(this);
		viewHolder.cellLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false, so touches fall through to the click listener.
				return false;
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int action = ((FunViewHolder) v.getTag()).id;
		System.out.println("funAdapter action:" + action);
		Intent intent=null;
		switch (action) {
		case 1:
			//全网征婚
			intent = new Intent(activity, Tab5LoveActivity.class);
			activity.startActivity(intent);
			break;
		case 2:
			// 秋波轰炸
			intent = new Intent(activity, QiuBoActivity.class);
			activity.startActivity(intent);
			break;
		case 4:
			// 互换手机
			intent = new Intent(activity, ExchangePhoneActivity.class);
			activity.startActivity(intent);
			break;
		case 5:
			// The VIP check runs at tap time against the global current user.
			if (VipUtil.isVipUser(F.user.getVip())) {
				intent = new Intent(activity, LookmeVipActivity.class);
			} else {
				intent = new Intent(activity, LookmeActivity.class);
			}
			activity.startActivity(intent);
			break;
		case 7:
			Intent intent_download = new Intent(activity,WebViewActivity.class);
			intent_download.putExtra("title", "游戏推荐");
			// The uid and a fixed state value are appended as query parameters; the web screen
			// gets the whole address through the url extra.
			String url = "http://app.example/res/web/aus_wap"+"?uid="+F.user.getUid()+"&state=2";
			intent_download.putExtra("url", url);
			activity.startActivity(intent_download);
			break;
		}
	}


	static class FunViewHolder {
		View cellLayout;
		TextView find_tv_none;
		ImageView image;
		int id;
		TextView find_content;
	}

	public class FunDo {
		public int id;
		public int image;
		public String title;
		public int color;

		public FunDo(int id, int image, int color, String title) {
			this.id = id;
			this.image = image;
			this.title = title;
			this.color = color;
		}
	}
}

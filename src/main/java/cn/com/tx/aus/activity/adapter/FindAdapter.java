/*
 * Shows a fixed menu of four feature cells, each an icon and a title, and opens the matching
 * screen when a cell is tapped. getView copies an entry's id into the cell's view holder and tags
 * the cell with that holder; onClick reads the id back and dispatches on it. A touch listener
 * mirrors the press state onto the icon and title. The fourth entry picks between two viewer
 * screens by the current user's VIP level.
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
import cn.com.tx.aus.util.VipUtil;

import java.util.Arrays;
import java.util.List;

public class FindAdapter extends BaseAdapter implements OnClickListener {

	private BaseActivity activity;
	/**
	 * Ids 1 to 4 here match the cases in onClick and are returned by getItemId; changing one means
	 * changing both.
	 */
	private final List<FunDo> funs = Arrays.asList(
			new FunDo(1, R.drawable.aus_find1, "秋波轰炸"),
			new FunDo(2, R.drawable.aus_find2, "全网征婚"),
			new FunDo(3, R.drawable.aus_find3, "互换电话"),
			new FunDo(4, R.drawable.aus_find4, "谁看过我"));

	public FindAdapter(BaseActivity activity) {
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
		// Views are looked up only when a cell is inflated; recycled cells reuse the holder stored
		// in their tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.aus_me_fun_cell,
					null);
			viewHolder = new FunViewHolder();
			viewHolder.cellLayout = convertView.findViewById(R.id.cellLayout);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FunViewHolder) convertView.getTag();
		}
		FunDo fun = funs.get(position);
		// The id is rewritten on each bind, so a recycled cell dispatches the entry it now shows.
		viewHolder.id = fun.id;
		viewHolder.image.setImageResource(fun.image);
		viewHolder.title.setText(fun.title);
		viewHolder.cellLayout.setTag(viewHolder);
		viewHolder.cellLayout.setOnClickListener(this);
		viewHolder.cellLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				FunViewHolder fun = (FunViewHolder) v.getTag();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// On press the icon and title take pressed state, so state-dependent drawables
					// and text colors can show it.
					fun.image.setPressed(true);
					fun.title.setPressed(true);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
					fun.image.setPressed(false);
					fun.title.setPressed(false);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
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
			// 秋波轰炸
			intent = new Intent(activity, QiuBoActivity.class);
			activity.startActivity(intent);
			break;
		case 2:
			// 全网征婚
			intent = new Intent(activity, Tab5LoveActivity.class);
			activity.startActivity(intent);
			break;
		case 3:
			// 互换手机
			intent = new Intent(activity, ExchangePhoneActivity.class);
			activity.startActivity(intent);
			break;
		case 4:
			// The VIP level is read from the global current user at tap time, so the screen chosen
			// follows any change since the cell was bound.
			if (VipUtil.isVipUser(F.user.getVip())) {
				intent = new Intent(activity, LookmeVipActivity.class);
			} else {
				intent = new Intent(activity, LookmeActivity.class);
			}
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}

	static class FunViewHolder {
		View cellLayout;
		ImageView image;
		int id;
		TextView title;
	}

	public class FunDo {
		public int id;
		public int image;
		public String title;

		public FunDo(int id, int image, String title) {
			this.id = id;
			this.image = image;
			this.title = title;
		}
	}
}

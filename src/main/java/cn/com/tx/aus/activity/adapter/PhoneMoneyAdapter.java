/*
 * Lists purchase records, each row showing a masked phone number in brackets and a shortened
 * purchase time. Rows whose phone number is missing or shorter than 10 characters are bound with
 * empty texts. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package cn.com.tx.aus.activity.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.dao.domain.PreferentialBuyDo;
import cn.com.tx.aus.util.DateUtil;

import java.util.List;

public class PhoneMoneyAdapter extends BaseAdapter {
	
	List<PreferentialBuyDo> data;
	private LayoutInflater inflater;
	private BaseActivity activity;
	
	public PhoneMoneyAdapter(BaseActivity activity, List<PreferentialBuyDo> buys) {
		this.activity = activity;
		this.data = buys;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Only swaps the list reference; the rows change on the next notifyDataSetChanged or redraw.
	 */
	public void setData(List<PreferentialBuyDo> buys) {
		this.data = buys;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null before the adapter is first queried.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its holder in its tag, so the finds run only once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sendphonemoney_item, null);
			holder.phonenumber=(TextView)convertView.findViewById(R.id.phone_number);
			holder.buy_time=(TextView)convertView.findViewById(R.id.buy_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PreferentialBuyDo buydo=data.get(position);
		String phone=buydo.getPhone();
		// Numbers shorter than 10 characters are left out entirely, and the row's texts are cleared.
		if(phone!=null&&!phone.isEmpty()&&phone.length()>=10){
			
			// keep the first three digits and everything from index 8, mask the middle
			// For an 11-digit number "13812345678" the prefix is "138" and the suffix from index 8
			// is "678", giving "138*****678".
			String phoneNum=phone.substring(0,3)+"*****"+phone.substring(8);
			
			// Brackets wrap the masked number, e.g. "[138*****678]".
			holder.phonenumber.setText("["+phoneNum+"]");
			String buyString=DateUtil.longToStrng(buydo.getEtime());
			// Drops the first five characters of the string DateUtil returns and shows the rest.
			holder.buy_time.setText(buyString.substring(5));
		} else {
			// Both texts are cleared so a recycled row does not keep another buyer's number and
			// time.
			holder.phonenumber.setText("");
			holder.buy_time.setText("");
		}

		
		
		return convertView;
	}
	
	private class  ViewHolder{
		TextView phonenumber;
		TextView buy_time;
	}
	
}

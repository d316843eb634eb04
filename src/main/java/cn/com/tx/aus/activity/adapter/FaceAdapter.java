/*
 * Binds a list of phone-exchange links to rows that show only each peer's avatar, and turns a tap
 * on that avatar into either an exchange flow or a profile visit. setData supplies the list,
 * getView loads the avatar and tags it with its link, and onClick reads that tag back. A link
 * whose state equals SINGLE gets a confirmation dialog. After the user agrees, their SVIP level
 * and stored phone number decide between a purchase prompt, a phone-entry dialog or a background
 * request handled by AskPhoneHandler. Any other state opens the peer's profile.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BuySvipActivity;
import cn.com.tx.aus.activity.ExchangePhoneActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.activity.widget.CircularImage;
import cn.com.tx.aus.activity.widget.dialog.ExchangePhoneDialog;
import cn.com.tx.aus.dao.domain.ChangePhoneLink;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.ChangePhoneStateEnum;
import cn.com.tx.aus.handler.AskPhoneHandler;
import cn.com.tx.aus.runnable.AskPhoneRunnable;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;
import cn.com.tx.aus.util.VipUtil;

import java.util.List;

public class FaceAdapter extends BaseAdapter implements OnClickListener{

	private ExchangePhoneActivity activity;
	
	/**
	 * Must be set through setData before the list view asks for a count, since getCount
	 * dereferences it without a null check.
	 */
	List<ChangePhoneLink> userList;
	
	ChangePhoneLink link;
	
	public FaceAdapter(ExchangePhoneActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Only replaces the reference; rows change once the list view redraws, for example after
	 * notifyDataSetChanged.
	 */
	public void setData(List<ChangePhoneLink> userList) {
		this.userList = userList;
	}
	
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder viewHolder = null;
		// A recycled row brings its holder in its tag; a new row is inflated and tagged once.
		if (convertView != null) {
			viewHolder = (UserViewHolder) convertView.getTag();
		}

		ChangePhoneLink userInfo = userList.get(position);
		if (viewHolder == null) {
			viewHolder = new UserViewHolder();
			viewHolder.view = LayoutInflater.from(activity).inflate(
					R.layout.aus_phone_user, null);
			viewHolder.view.setTag(viewHolder);

		}
		viewHolder.userInfo = userInfo;
		CircularImage face = (CircularImage) viewHolder.view
				.findViewById(R.id.face);
		ImageUtil.setImageFast(userInfo.getFace(), face, ImageUtil.PhotoType.SMALL);
		// The avatar carries the link itself, and onClick casts it back; since the tag is
		// rewritten on every bind, a recycled row hands over the link it currently shows.
		face.setTag(viewHolder.userInfo);
		face.setOnClickListener(this);
		return viewHolder.view;
	}

	public static class UserViewHolder {
		public View view;
		public ChangePhoneLink userInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face:
			// link is kept in a field so the nested dialog listeners below can read the tapped
			// link.
			link = (ChangePhoneLink) v.getTag();
			if(link.getState()==ChangePhoneStateEnum.SINGLE.getValue())
			{
			   new AlertDialog(activity).builder()
				.setMsg("是否同意互换手机号码")
				.setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View button) {
						
					}
				})
				.setPositiveButton("同意", new OnClickListener() {

					@Override
					public void onClick(View button) {
						// Without SVIP, the user is offered the purchase screen and no request is
						// sent.
						if(!VipUtil.isSvipUser(F.user.getVip()))
						{
							new ExchangePhoneDialog(activity).builder()
								.setMsg("开通SVIP才能互换手机号码哦~")
								.setNegativeButton("开通SVIP", new OnClickListener(){
									@Override
									public void onClick(View button) {
										Intent goBuy = new Intent(activity,BuySvipActivity.class);
										activity.startActivity(goBuy);
									}
								}).show();
						}
						else
						{
							// With no phone on record, a dialog collects it, and it is given the
							// peer's uid as its target.
							if(StringUtil.isBlank(F.user.getPhone()))
							{
								new ExchangePhoneDialog(activity).builder()
									.setMsg("请输入您的电话号码，该信息不对外公开")
									.setTuid(link.getFuid())
		                             .show();
								
							}
							else
							{
								// The request runs off the main thread; AskPhoneHandler, bound to
								// the activity, receives its outcome.
								ThreadUtil.execute(new AskPhoneRunnable(new AskPhoneHandler(activity),link.getFuid()));
							}
						}
					}
				}).show();
			}
			else
			{
				// The profile screen receives a user with nothing but the uid set.
				UserDo userDo = new UserDo();
				userDo.setUid(link.getFuid());
				Intent intent = new Intent(activity, PersonalInfoActivity.class);
				intent.putExtra(PersonalInfoActivity.KEY_USER, userDo);
				activity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	
	}
	
	
	
}

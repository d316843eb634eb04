/*
 * Binds a list of UserDo records to search-result rows and handles taps on them. getItemView
 * inflates or reuses a row through a ViewHolder, then fills in the avatar, nick, summary, up to
 * three interest labels and the badge icons from the user. The same user is set as the tag on the
 * row and on the greeting button, and the greeting icon is set under a second tag key, so onClick
 * can act on the tapped view alone without a position lookup. A per-user timestamp in
 * PropertiesUtil is read here and written on each greeting; it limits greetings to one per 24
 * hours and picks the greeting icon.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixlalin.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.BuyVipActivity;
import cn.com.tx.aus.activity.PersonalInfoActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.InterestWrap;
import cn.com.tx.aus.manager.impl.InfoSayHello;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.util.AusUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.NumericUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.VipUtil;
import cn.com.tx.aus.util.glide.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.Calendar;
import java.util.List;

/**
 * 搜索列表适配器
 */
public class SearchAdapter extends BaseAdapter implements View.OnClickListener {
	Calendar c = Calendar.getInstance();
	/**
	 * Shared store holding each user's last-greeting time under the key isSayHello plus the uid;
	 * getItemView and onClick both read it, and onClick writes it.
	 */
	PropertiesUtil prop = PropertiesUtil.getInstance();
	private ImageView vip_image;
	private BaseActivity activity;
	/**
	 * Backing list read by getCount, getItem and getItemView; setData only swaps this reference,
	 * so the rows change once the adapter is notified.
	 */
	List<UserDo> data;
	private RequestManager glideRequest;

	public SearchAdapter(BaseActivity activity, List<UserDo> data) {
		this.activity = activity;
		this.data = data;
		// One Glide request manager tied to the activity, reused for every avatar load in
		// getItemView.
		glideRequest = Glide.with(activity);
	}

	public void setData(List<UserDo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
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

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	private View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: only a freshly inflated row has its child views looked up, and a
		// reused row gets its cached ViewHolder back from the tag. Because of this, every view
		// below has to be set on each call, or it keeps the previous user's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.new_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.face = (ImageView) convertView.findViewById(R.id.face);
			viewHolder.friend_item = (RelativeLayout) convertView.findViewById(R.id.friend_item);
			viewHolder.send_hello = (LinearLayout) convertView.findViewById(R.id.send_hello);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
			viewHolder.tip = (TextView) convertView.findViewById(R.id.tip);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.say_hi_content = (TextView) convertView.findViewById(R.id.say_hi_content);
			viewHolder.interest1 = (TextView) convertView.findViewById(R.id.interest1);
			viewHolder.interest2 = (TextView) convertView.findViewById(R.id.interest2);
			viewHolder.interest3 = (TextView) convertView.findViewById(R.id.interest3);
			viewHolder.iv_say_hello = (ImageView) convertView.findViewById(R.id.iv_say_hello);
			viewHolder.V = (ImageView) convertView.findViewById(R.id.V);

			viewHolder.vCar = (ImageView) convertView.findViewById(R.id.vCar);
			viewHolder.vHouse = (ImageView) convertView.findViewById(R.id.vHouse);
			viewHolder.vEdu = (ImageView) convertView.findViewById(R.id.vEdu);
			viewHolder.vId = (ImageView) convertView.findViewById(R.id.vId);
			viewHolder.vPhone = (ImageView) convertView.findViewById(R.id.vPhone);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UserDo user = data.get(position);

		// 处理 打招呼的状态（24小时内只能打一次招呼）
		long lastCheck = prop.getLong(PropertiesUtil.SpKey.isSayHello + user.getUid().toString(), 0);

		// A stored 0 (never greeted) also takes the first branch, since now minus 0 is far above
		// 86400000 ms, and a stored 1 is treated the same. Example: a greeting 5 hours ago leaves
		// the difference under the limit, so search_hi_p is shown.
		if (((System.currentTimeMillis() - lastCheck) > 86400000L) || lastCheck == 1) {
			viewHolder.iv_say_hello.setImageDrawable(activity.getResources().getDrawable(R.drawable.search_hi_n));
		} else {
			viewHolder.iv_say_hello.setImageDrawable(activity.getResources().getDrawable(R.drawable.search_hi_p));
		}

		// The badge is hidden first so a recycled row loses an old badge; the super-VIP check runs
		// second, so a user who passes both checks ends up with the search_baoyue image.
		viewHolder.V.setVisibility(View.GONE);
		if (VipUtil.isVipUser(user.getVip())) {// 是VIP
			viewHolder.V.setImageResource(R.drawable.me_vip_small);
			viewHolder.V.setVisibility(View.VISIBLE);
		}
		if (VipUtil.isSvipUser(user.getVip())) {// 是超级VIP
			viewHolder.V.setImageResource(R.drawable.search_baoyue);
			viewHolder.V.setVisibility(View.VISIBLE);
		}

		// The avatar is cropped to a circle and fades in; Glide binds the load to this ImageView,
		// so a recycled row shows this user's face and not the earlier one.
		glideRequest.load(user.getFace()).transform(new GlideCircleTransform(activity)).crossFade()
				.into(viewHolder.face);
		viewHolder.nick.setText(StringUtil.deHtml(user.getNick()));
		viewHolder.tip.setText(AusUtil.getAgeHeightIncome(user));
		if (StringUtil.isNotBlank(user.getSummary())) {
			viewHolder.content.setText(user.getSummary());
			viewHolder.content.setVisibility(View.VISIBLE);
		} else {
			viewHolder.content.setVisibility(View.GONE);
		}
		// A null or 0 interest value hides all three labels; otherwise the value is decoded into a
		// list and its first entries fill the labels in order, with anything past the third not
		// shown. Example: two interests fill interest1 and interest2 and hide interest3.
		if (NumericUtil.isNullOr0(user.getInterest())) {
			viewHolder.interest1.setVisibility(View.GONE);
			viewHolder.interest2.setVisibility(View.GONE);
			viewHolder.interest3.setVisibility(View.GONE);
		} else {
			List<InterestWrap.InterestEnum> interests = InterestWrap.rstToInterests(user.getInterest());
			if (interests.size() == 1) {
				viewHolder.interest1.setText(interests.get(0).value);
				viewHolder.interest1.setVisibility(View.VISIBLE);
				viewHolder.interest2.setVisibility(View.GONE);
				viewHolder.interest3.setVisibility(View.GONE);
			} else if (interests.size() == 2) {
				viewHolder.interest1.setText(interests.get(0).value);
				viewHolder.interest1.setVisibility(View.VISIBLE);

				viewHolder.interest2.setText(interests.get(1).value);
				viewHolder.interest2.setVisibility(View.VISIBLE);
				viewHolder.interest3.setVisibility(View.GONE);
			} else if (interests.size() >= 3) {
				viewHolder.interest1.setVisibility(View.VISIBLE);
				viewHolder.interest2.setVisibility(View.VISIBLE);
				viewHolder.interest3.setVisibility(View.VISIBLE);
				viewHolder.interest1.setText(interests.get(0).value);
				viewHolder.interest2.setText(interests.get(1).value);
				viewHolder.interest3.setText(interests.get(2).value);
			}
		}

		// Each verification badge shows only when its flag is set: vId and vPhone need a true
		// Boolean, while vCar, vEdu and vHouse need the value 3. Null or any other value hides the
		// badge.
		if (user.getVId() != null) {
			if (user.getVId()) {
				viewHolder.vId.setVisibility(View.VISIBLE);
			} else {
				viewHolder.vId.setVisibility(View.GONE);
			}
		} else {
			viewHolder.vId.setVisibility(View.GONE);
		}
		if (user.getVPhone() != null) {
			if (user.getVPhone()) {
				viewHolder.vPhone.setVisibility(View.VISIBLE);
			} else {
				viewHolder.vPhone.setVisibility(View.GONE);
			}
		} else {
			viewHolder.vPhone.setVisibility(View.GONE);
		}
		if (user.getVCar() != null) {
			if (user.getVCar() == 3) {
				viewHolder.vCar.setVisibility(View.VISIBLE);
			} else {
				viewHolder.vCar.setVisibility(View.GONE);
			}
		} else {
			viewHolder.vCar.setVisibility(View.GONE);
		}
		if (user.getVEdu() != null) {
			if (user.getVEdu() == 3) {
				viewHolder.vEdu.setVisibility(View.VISIBLE);
			} else {
				viewHolder.vEdu.setVisibility(View.GONE);
			}
		} else {
			viewHolder.vEdu.setVisibility(View.GONE);
		}
		if (user.getVHouse() != null) {
			if (user.getVHouse() == 3) {
				viewHolder.vHouse.setVisibility(View.VISIBLE);
			} else {
				viewHolder.vHouse.setVisibility(View.GONE);
			}
		} else {
			viewHolder.vHouse.setVisibility(View.GONE);
		}

		// The avatar has its own listener that captures this row's user, so tapping it opens the
		// profile without going through onClick.
		viewHolder.face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PersonalInfoActivity.class);
				intent.putExtra(PersonalInfoActivity.KEY_USER, user);
				activity.startActivity(intent);
			}
		});

		// The row and the greeting button share this adapter as listener and carry the user as
		// their tag. They are set again on every call, so on a recycled row they point at the
		// current user when onClick reads them.
		viewHolder.friend_item.setOnClickListener(this);
		viewHolder.friend_item.setTag(user);
		viewHolder.send_hello.setOnClickListener(this);
		// 用于打招呼的按钮
		viewHolder.send_hello.setTag(user);
		// 按钮上的打招呼Icon
		viewHolder.send_hello.setTag(R.id.iv_say_hello, viewHolder.iv_say_hello);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Greeting-button taps use the tags set in
		// getItemView; any other id, such as the row itself, falls to the default branch.
		switch (v.getId()) {

		case R.id.tip:
			Intent goVip = new Intent(activity, BuyVipActivity.class);
			activity.startActivity(goVip);
			break;
		// 打招呼按钮
		case R.id.send_hello:
			UserDo heartUser = (UserDo) v.getTag();
			// Three cases by stored time: 0 means never greeted and sends, a time within the last
			// 24 hours is refused with the hours left, and anything older sends again. A stored 1
			// lands in the last case.
			long lastCheck = prop.getLong(PropertiesUtil.SpKey.isSayHello + heartUser.getUid().toString(), 0);
			// 从来没打过招呼，发一次
			if (lastCheck == 0) {
				// Saving the current time starts the 24-hour window that both this method and
				// getItemView check.
				PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.isSayHello + heartUser.getUid().toString(),
						System.currentTimeMillis());
				// The greeting text is built from F.user and sent to the tapped user; then the
				// icon kept under the iv_say_hello tag is switched to search_hi_p directly,
				// without redrawing the list.
				ChatService.getInstance().sayHello(heartUser,
						InfoSayHello.greetSb(F.user));
				((ImageView) v.getTag(R.id.iv_say_hello)).setImageResource(R.drawable.search_hi_p);
				Toast.makeText(activity, "\u5df2\u548c\u5bf9\u65b9\u6253\u62db\u547c", Toast.LENGTH_SHORT).show();
			} else if (System.currentTimeMillis() - lastCheck < 86400000L) {
				// 这家伙，打过招呼了，莫急 判断时间
				long toasttime = 86400000L - (System.currentTimeMillis() - lastCheck);
				// The time left is 24 hours minus the time elapsed, turned into hours by dividing
				// by 3,600,000 ms and truncated by the int cast. Example: a greeting 10.5 hours
				// ago leaves 13.5 hours, shown as 13.
				double result = toasttime * 1.0 / 3.6E06;
				Toast.makeText(activity, "\u8ddd\u79bb\u4e0b\u6b21\u5bf9TA\u53d1\u9001\u5fc3\u52a8\u8fd8\u6709"
						+ (int) result + "\u5c0f\u65f6", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 一段时间以后，再发一次
				PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.isSayHello + heartUser.getUid().toString(),
						System.currentTimeMillis());
				ChatService.getInstance().sayHello(heartUser,
						InfoSayHello.greetSb(F.user));
				((ImageView) v.getTag(R.id.iv_say_hello)).setImageResource(R.drawable.search_hi_p);
				Toast.makeText(activity, "\u5df2\u5bf9\u548c\u5bf9\u65b9\u6253\u62db\u547c", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			// Reached by a row tap: the row's tag is the UserDo set in getItemView, which is
			// printed as JSON to standard output and then passed to the profile screen.
			System.out.println("t2:" + JsonUtil.Object2Json(v.getTag()));
			Intent intent = new Intent(activity, PersonalInfoActivity.class);
			intent.putExtra(PersonalInfoActivity.KEY_USER, (UserDo) v.getTag());
			activity.startActivity(intent);
			break;

		}
	}

	private void startImageAnimation() {

		Animation myAnimation;

		// use the " slide_left_in " animation
		myAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
		myAnimation.setDuration(500); // set the duration of the image
										// animation
		myAnimation.setRepeatCount(0); // no repeat
		vip_image.setAnimation(myAnimation);
	}

	private void stopImageAnimation() {
		Animation myAnimation;
		// use the " slide_left_out " animation
		myAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_out);
		myAnimation.setDuration(500); // set the duration of the image
										// animation
		myAnimation.setRepeatCount(0); // no repeat
		vip_image.setAnimation(myAnimation);
	}

	/**
	 * Caches a row's child views, so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		ImageView face;
		RelativeLayout friend_item;
		LinearLayout send_hello;
		TextView nick;
		TextView tip;
		TextView content;
		TextView say_hi_content;
		TextView interest1;
		TextView interest2;
		TextView interest3;
		ImageView V;
		FrameLayout sendHeart;
		ImageView iv_say_hello;

		ImageView vCar;
		ImageView vHouse;
		ImageView vEdu;
		ImageView vId;
		ImageView vPhone;
	}
}

/*
 * Builds random greeting texts for a user from fixed phrase pools and the user's profile. greetSb
 * joins an opener, then the nick, age and province-plus-city parts when each is present, then a
 * closing phrase. onlineMsg joins an optional location part and one phrase from the online pool.
 * Every method draws from one shared static Random. Both location-using methods reassign the
 * static locationDao, building it from the application's base context each time.
 */
package cn.com.tx.aus.manager.impl;

import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.DateUtil;
import cn.com.tx.aus.util.NumericUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InfoSayHello {
	/**
	 * Only holds the most recent instance; greetSb and onlineMsg each replace it before use, so no
	 * lookup state carries over between calls.
	 */
	static LocationDao locationDao;
	
	/**
	 * Shared by every pick in this class, including invitationPhotos().
	 */
	protected static Random random = new Random();
	/**
	 * 主招呼 语1
	 */
	public static String[] helloOpeners = { "hi，", "嗨！", "你好！", "在吗？","你好啊" };
	/**
	 * 主招呼 语2 基础招呼语
	 */
	public static String[] helloClosings = { "很高兴认识你", "我们聊聊好吗？", "想和你交个朋友",
			"我们认识认识吧？", "我对你挺有兴趣的，聊聊吧","很期待你的回复！","希望能和你交流一下","要了解我，可以看看我的资料，交流交流吧","希望得到你的消息哟~","有空回复我吧！",
			"能聊下吗？","我们互相了解一下吧~","很高兴在这里遇见你，给我机会了解你吧！","你挺不错的，认识一下吧~"};
	
	/**
	 * 同时在线 招呼语
	 */
	public static String[] onLineMsg = {"同时在线也是缘分，求约！","来找我吧！","求带走！","只求一位心上人！","求有缘人！","刚上线，聊聊吧？"};
	
	
	/**
	 * 邀请查看更多照片
	 */
	public static String[] invitationPhotos = {"我对你挺感兴趣，能上传更多照片吗？","求更多照片，想和你聊天","hi，颜值不能浪费哟，再传张照片我看看吧！","还有照片么？"};
	
	/**
	 * 随机获取一条邀请查看更多照片 语
	 * @return
	 */
	public static String invitationPhotos() {
		// nextInt(length) returns 0 to length-1, so with four entries the index is 0–3 and never
		// out of range.
		return invitationPhotos[random.nextInt(invitationPhotos.length)];
	}
	
	/**
	 *打招呼 
	 * */
	
	public static String greetSb(UserDo user) {
		// Parts are appended in insertion order, so the opener always comes first and the closing
		// phrase last.
		List<String> helloList = new ArrayList<String>();
		/****主招呼 语1****/
		helloList.add(helloOpeners[random.nextInt(helloOpeners.length)]);
		if (user.getNick() != null) {
			helloList.add("我叫"+user.getNick()+"，");
		}
		
		if (user.getBirth() != null) {
			// Age is derived from the birth value; the part is skipped when it comes out zero or
			// negative.
			byte age = DateUtil.birth2Age(user.getBirth());
			if(age>0) {
				helloList.add(Byte.toString(age)+"岁，");
			}
		}

		// Both province and city must be non-null and nonzero; the two location names are
		// concatenated with no separator between them.
		if (NumericUtil.isNotNullOr0(user.getProvince())&&NumericUtil.isNotNullOr0(user.getCity())) {
			locationDao = new LocationDao(AusApplication.getInstance().getBaseContext());
			helloList.add("来自"+locationDao.getLocation(user.getProvince()).getName()+locationDao.getLocation(user.getCity()).getName()+"，");
		}		
		
		/****主招呼 语2 基础招呼语****/
		helloList.add(helloClosings[random.nextInt(helloClosings.length)]);

		if (helloList.size() != 0) {
			StringBuilder hellosb = new StringBuilder();
			for (int i = 0; i < helloList.size(); i++) {
				hellosb.append(helloList.get(i));
			}
			return hellosb.toString();
		}
		return "";
	}
	
	
	/**
	 * 同时在线 - 打招呼
	 * @param user
	 * @return
	 */
	public static String onlineMsg(UserDo user) {
		List<String> helloList = new ArrayList<String>();
		if (NumericUtil.isNotNullOr0(user.getProvince())&&NumericUtil.isNotNullOr0(user.getCity())) {
			locationDao = new LocationDao(AusApplication.getInstance().getBaseContext());
			helloList.add("我在【"+locationDao.getLocation(user.getProvince()).getName()+locationDao.getLocation(user.getCity()).getName()+"】，");
		}		
		
		/****同时在线招呼语****/
		helloList.add(onLineMsg[random.nextInt(onLineMsg.length)]);

		if (helloList.size() != 0) {
			StringBuilder hellosb = new StringBuilder();
			for (int i = 0; i < helloList.size(); i++) {
				hellosb.append(helloList.get(i));
			}
			return hellosb.toString();
		}
		return "";
	}
	
	
}

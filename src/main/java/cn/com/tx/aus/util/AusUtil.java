/*
 * Builds short display labels from a UserDo's profile fields, plus texts for wanted age and height
 * ranges and a coin count. Each label method collects only the non-null fields in a fixed order,
 * turning coded fields into text through the enum lookups and location ids through a LocationDao.
 * It then joins the parts with a separator and returns "" when nothing was collected. getsayHello
 * reads the shared F.user and F.APPLICATION instead of taking a user, and reuses getAgeHeight for
 * its middle part.
 */
package cn.com.tx.aus.util;

import android.content.Context;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.enums.EduEnum;
import cn.com.tx.aus.dao.enums.IncomeEnum;
import cn.com.tx.aus.dao.enums.MarryEnum;

import java.util.ArrayList;
import java.util.List;

public class AusUtil {
	
	/**
	 * 获取标签
	 * 年龄 | 身高| 婚姻状况 | 学历 ... 
	 * 如：23岁 | 167cm | 已婚   
	 * @param user
	 * @return
	 */
	public static String getAgeHeightMarryEdu(UserDo user) {
		
		// Fields are added in the order age, height, marital status, education, and a null field
		// is left out, so the label has zero to four parts.
		List<String> values = new ArrayList<String>();
		if(user.getBirth() != null) {
			// Age comes from DateUtil.birth2Age, and a result of zero or below adds no entry.
			byte age = DateUtil.birth2Age(user.getBirth());
			if(age > 0) {
				values.add(Byte.toString(age) + "岁");
			}			
		}
		
		if(user.getHeight() != null) {
			values.add(user.getHeight().toString() + "cm");
		}
		
		if(user.getMarry() != null) {
			values.add(MarryEnum.getMarry(user.getMarry()).value);
		}
		
		if(user.getEdu() != null) {
			values.add(EduEnum.getEdu(user.getEdu()).value);
		}
		
		StringBuilder sb = new StringBuilder();
		// The separator goes only between entries, so ["23岁","167cm"] joins to "23岁 | 167cm", and
		// an empty list returns "".
		if(values.size() != 0) {
			for(int i = 0; i < values.size(); i++) {
				sb.append(values.get(i));
				if(i != values.size() - 1) {
					sb.append(" | ");
				}
			}
			return sb.toString();
		}
		
		return "";
	}
	
	
	/**
	 * Uses the same collect-and-join scheme for age, height, location, education and income, but
	 * joins with three spaces instead of " | ".
	 */
	public static String getTips(UserDo user, Context context) {
		
		List<String> values = new ArrayList<String>();
		// A new LocationDao is built from the given context on every call.
		LocationDao locationDao = new LocationDao(context);
		
		if(user.getBirth() != null) {
			byte age = DateUtil.birth2Age(user.getBirth());
			if(age > 0) {
				values.add(Byte.toString(age) + "岁");
			}			
		}
		
		if(user.getHeight() != null) {
			values.add(user.getHeight().toString() + "cm" );
		}
		
		// The entry is the province name directly followed by the city name, and only
		// getProvince() is checked before both lookups.
		if(user.getProvince() != null) {
			values.add(locationDao.getLocation(user.getProvince()).getName() + 
					locationDao.getLocation(user.getCity()).getName());
		}
		
		if(user.getEdu() != null) {
			values.add(EduEnum.getEdu(user.getEdu()).value);
		}
		
		if(user.getIncome() != null) {
			values.add(IncomeEnum.getIncome(user.getIncome()).value);
		}
		
		
		StringBuilder sb = new StringBuilder();
		if(values.size() != 0) {
			for(int i = 0; i < values.size(); i++) {
				sb.append(values.get(i));
				if(i != values.size() - 1) {
					sb.append("   ");
				}
			}
			return sb.toString();
		}
		
		return "";
	}
	
	
	/**
	 * 获取标签
	 * 地址 | 身高| 体重  | 收入... 
	 * 如：广东广州 | 167cm | 50kg   | 8-10K
	 * @param user
	 * @return
	 */
	public static String getAddressHeightWeightIncome(UserDo user, Context context) {
		
		// The order is location, height, weight, income, so the location leads whenever the
		// province is set.
		List<String> values = new ArrayList<String>();
		LocationDao locationDao = new LocationDao(context);
		
		if(user.getProvince() != null) {
			values.add(locationDao.getLocation(user.getProvince()).getName() + 
					locationDao.getLocation(user.getCity()).getName());
		}
		
		if(user.getHeight() != null) {
			values.add(user.getHeight().toString() + "cm");
		}
		
		if(user.getWeight() != null) {
			values.add(user.getWeight().toString() + "kg");
		}
		
		if(user.getIncome() != null) {
			values.add(IncomeEnum.getIncome(user.getIncome()).value);
		}
		
		
		StringBuilder sb = new StringBuilder();
		if(values.size() != 0) {
			for(int i = 0; i < values.size(); i++) {
				sb.append(values.get(i));
				if(i != values.size() - 1) {
					sb.append(" | ");
				}
			}
			return sb.toString();
		}
		
		return "";
	}
	
	/**
	 * F.user must be set before calling. Both operands of | are plain null checks, so the long
	 * greeting is used when height or birth is known; height 167 with no birth gives the part
	 * "167cm".
	 */
	public static String getsayHello(){
		String userStr;
		if(F.user.getHeight() != null | F.user.getBirth() != null){
			// The city name is looked up with F.APPLICATION as the context.
			userStr = "嗨,我是【" + F.user.getNick()+ "】," + getAgeHeight(F.user) + 
		    		",现在在"+new LocationDao(F.APPLICATION).getLocation(F.user.getCity()).getName() + 
		    		",我们同城哦~可以给我个机会了解你吗？";
		}else{
			userStr = "你好，我是【" + F.user.getNick()+ "】,我们同城哦，可以和你聊聊吗？";
		} 		
		return userStr;
	}
	
	/**
	 * 获取标签
	 * 年龄 | 身高| 收入 
	 * 如：33岁 | 167cm | 8-10K   
	 * @param user
	 * @return
	 */
	public static String getAgeHeightIncome(UserDo user) {
		
		List<String> values = new ArrayList<String>();
		if(user.getBirth() != null) {
			byte age = DateUtil.birth2Age(user.getBirth());
			if(age > 0) {
				values.add(Byte.toString(age) + "岁");
			}			
		}
		
		if(user.getHeight() != null) {
			values.add(user.getHeight().toString() + "cm");
		}
		
		if(user.getIncome() != null) {
			values.add(IncomeEnum.getIncome(user.getIncome()).value);
		}
		
		StringBuilder sb = new StringBuilder();
		if(values.size() != 0) {
			for(int i = 0; i < values.size(); i++) {
				sb.append(values.get(i));
				if(i != values.size() - 1) {
					sb.append(" | ");
				}
			}
			return sb.toString();
		}
		
		return "";
	}
	
	/**
	 * Joins with a comma because getsayHello puts the result inside a sentence; age 23 and height
	 * 167 give "23岁,167cm".
	 */
	public static String getAgeHeight(UserDo user) {
		
		List<String> values = new ArrayList<String>();
		if(user.getBirth() != null) {
			byte age = DateUtil.birth2Age(user.getBirth());
			if(age > 0) {
				values.add(Byte.toString(age) + "岁");
			}			
		}
		
		if(user.getHeight() != null) {
			values.add(user.getHeight().toString() + "cm");
		}
		
		StringBuilder sb = new StringBuilder();
		if(values.size() != 0) {
			for(int i = 0; i < values.size(); i++) {
				sb.append(values.get(i));
				if(i != values.size() - 1) {
					sb.append(",");
				}
			}
			return sb.toString();
		}
		
		return "";
	}
	/**
	 * 获取标签
	 * 身高| 学历 | 收入... 
	 * 如： 167cm | 大专    | 8-10K    
	 * @param user
	 * @return
	 */
	public static String getHeightEduIncome(UserDo user) {
		
		List<String> values = new ArrayList<String>();
		
		
		if(user.getHeight() != null) {
			values.add(user.getHeight().toString() + "cm");
		}
		
		
		if(user.getEdu() != null) {
			values.add(EduEnum.getEdu(user.getEdu()).value);
		}
		
		if(user.getIncome() != null) {
			values.add(IncomeEnum.getIncome(user.getIncome()).value);
		}
		
		StringBuilder sb = new StringBuilder();
		if(values.size() != 0) {
			for(int i = 0; i < values.size(); i++) {
				sb.append(values.get(i));
				if(i != values.size() - 1) {
					sb.append(" | ");
				}
			}
			return sb.toString();
		}
		
		return "";
	}
	
	/**
	 * 获取想要的年龄
	 * @param minAge
	 * @param maxAge
	 * @return
	 */
	public static String getWantAge(Integer minAge, Integer maxAge){
		
		// A bound counts as unset when NumericUtil.isNullOr0 holds. (20, 30) gives "20-30岁", (30,
		// 20) and (25, 25) give the no-limit text as if both were unset, (0, 30) gives "小于30岁",
		// and (25, null) gives "大于25岁".
		if(NumericUtil.isNotNullOr0(minAge) && NumericUtil.isNotNullOr0(maxAge)) {
			if(maxAge <= minAge) {
				return "不限";
			} else {
				return minAge + "-" + maxAge  + "岁";
			}
		} else if(NumericUtil.isNullOr0(minAge) && NumericUtil.isNullOr0(maxAge)) {
			return "不限";
		} else if(NumericUtil.isNullOr0(minAge)) {
			return "小于" + maxAge  + "岁";
		} else {
			return "大于" + minAge  + "岁";
		}
	}
	
	/**
	 * 获取想要的身高
	 * @param minHeight
	 * @param maxHeight
	 * @return
	 */
	public static String getWantHeight(Integer minHeight, Integer maxHeight){
		
		// Follows the same branches as getWantAge with "cm"; (160, 175) gives "160-175cm".
		if(NumericUtil.isNotNullOr0(minHeight) && NumericUtil.isNotNullOr0(maxHeight)) {
			if(maxHeight <= minHeight) {
				return "不限";
			} else {
				return minHeight + "-" + maxHeight + "cm";
			}
		} else if(NumericUtil.isNullOr0(minHeight) && NumericUtil.isNullOr0(maxHeight)) {
			return "不限";
		} else if(NumericUtil.isNullOr0(minHeight)) {
			return "小于" + maxHeight  + "cm";
		} else {
			return "大于" + minHeight  + "cm";
		}
	}
	
	/**
	 * 财富：
	 * @param coin
	 * @return
	 */
	public static String getWealthTip(Integer coin) {
		StringBuilder sb = new StringBuilder();
		sb.append("财富：");
		// A null coin shows as 0, so null yields "财富：0". The mixed int/String ternary is typed
		// Object and printed by append(Object).
		sb.append(coin == null ? 0 : coin.toString());
		return sb.toString();
	}
}

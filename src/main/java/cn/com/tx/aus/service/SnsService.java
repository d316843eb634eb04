/*
 * Builds the social requests: searches by filter, tag, area and nearby position, recommendations,
 * profile lookups, attention notices and the lovetree posts. Each method fills a string map,
 * mostly with the uid and skey the caller passes, then posts it through BaseService.execute to one
 * path constant and returns the AusResultDo. payAttention, payAttentionBack and the sex in
 * recommendV2 read F.user instead, so it must be set before those calls. The single instance is
 * created when the class loads.
 */
package cn.com.tx.aus.service;

import android.util.Log;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.SearchDo;

import java.util.HashMap;
import java.util.Map;

public class SnsService extends BaseService  {

	private static SnsService instance = new SnsService();
	
	public static SnsService getInstance(){
		return instance;
	}
	
	private SnsService(){
	
	}
	
	
	 /**
     * 搜索
     * @param uid
     * @param skey
     * @param p
     * @param c
     * @param d
     * @param s
     * @param i
     * @param e
     * @param iw
     * @param xw
     * @param ia
     * @param xa
     * @param ih
     * @param xh
     * @param pg
     * @return
     */
    public AusResultDo search(Integer uid, String skey, int p, int c, int d,
			byte s, byte i, byte e, int iw, int xw, byte ia, byte xa, int ih,
			int xh, int pg) {
		// Every number is sent as decimal text, and a byte keeps its sign, so (byte) -1 becomes
		// "-1".
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid", uid.toString());
		rawPostParameters.put("skey", skey);
		rawPostParameters.put("p", p + "");
		rawPostParameters.put("c", c + "");
		rawPostParameters.put("d", d + "");
		rawPostParameters.put("s", s + "");
		rawPostParameters.put("i", i + "");
		rawPostParameters.put("e", e + "");
		rawPostParameters.put("iw", iw + "");
		rawPostParameters.put("xw",xw+"");
		rawPostParameters.put("ia", ia + "");
		rawPostParameters.put("xa",xa+"");
		rawPostParameters.put("ih", ih + "");
		rawPostParameters.put("xh",xh+"");
		rawPostParameters.put("pg", pg+"");
		return execute(search, rawPostParameters);
	}
    
    /**
     * 搜索
     * @param uid
     * @param skey
     * @param searchDo
     * @param pg
     * @return
     */
    public AusResultDo search(Integer uid, String skey,SearchDo searchDo,int pg) {
		// searchDo must be non-null. Each null field is sent as "0", and d, e, iw and xw are
		// always "0". So a SearchDo holding only sex 2 sends s=2 and "0" for every other filter,
		// with pg from the caller.
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid", uid.toString());
		rawPostParameters.put("skey", skey);
		rawPostParameters.put("p", searchDo.getLocate() == null ? "0" : searchDo.getLocate()+"");
		rawPostParameters.put("c", searchDo.getCity() == null ? "0" : searchDo.getCity()+"");
		rawPostParameters.put("d", "0");
		rawPostParameters.put("s", searchDo.getSex() == null ? "0" : searchDo.getSex()+"");
		rawPostParameters.put("i", searchDo.getIncome() == null ? "0" : searchDo.getIncome()+"");
		rawPostParameters.put("e", "0");
		rawPostParameters.put("iw", "0");
		rawPostParameters.put("xw","0");
		rawPostParameters.put("ia", searchDo.getMinAge() == null ? "0" : searchDo.getMinAge()+"");
		rawPostParameters.put("xa",searchDo.getMaxAge() == null ? "0" : searchDo.getMaxAge()+"");
		rawPostParameters.put("ih", searchDo.getMinHeight() == null ? "0" : searchDo.getMinHeight()+"");
		rawPostParameters.put("xh",searchDo.getMaxHeight() == null ? "0" :searchDo.getMaxHeight()+"");
		rawPostParameters.put("pg", pg+"");
		return execute(search, rawPostParameters);
	}

    /**
     * 推荐
     * @param uid
     * @param skey
     * @param pg
     * @return
     */
    public AusResultDo recommend(Integer uid, String skey,int pg) {
    	Map<String, String> rawPostParameters = new HashMap<String, String>();
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	rawPostParameters.put("pg", pg+"");
    	return execute(recommend, rawPostParameters);
    }
    
    /**
     * sex is concatenated, so a null sex goes out as the text "null". Coordinates use
     * Double.toString, so 116.4 becomes "116.4" but a value like 0.0001 becomes "1.0E-4".
     */
    public AusResultDo nearbyonline(Integer uid, String skey,Integer sex,
			double mLongitude, double mLatitude,int page,int size) {
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid", uid.toString());
		rawPostParameters.put("skey", skey);
		rawPostParameters.put("s", ""+sex);
		rawPostParameters.put("lon", mLongitude+"");
		rawPostParameters.put("lat", mLatitude+"");
		rawPostParameters.put("page", page+"");
		rawPostParameters.put("size", size+"");
		return execute(nearbyonline, rawPostParameters);
	}
    
   /**
    * Posts the same keys to the same path as searchOne, because both constants hold one path.
    */
   public AusResultDo sayhellorecommend(Integer uid, String skey,Integer sex) {
    	Map<String, String> rawPostParameters = new HashMap<String, String>();
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	rawPostParameters.put("s", sex+"");
    	return execute(sayhellorecommend, rawPostParameters);
    }

    public AusResultDo lookme(Integer uid, String skey,long time) {
    	Map<String, String> rawPostParameters = new HashMap<String, String>();
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	rawPostParameters.put("time", time+"");
    	return execute(lookme, rawPostParameters);
    }
    
    public AusResultDo bomb(Integer uid, String skey,String content) {
    	Map<String, String> rawPostParameters = new HashMap<String, String>();
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	rawPostParameters.put("content", content);
    	return execute(bomb, rawPostParameters);
    }
    
    
    /**
     * Sends the two longitude/latitude pairs as given, without checking which corner is which; sex
     * goes through the same concatenation as in nearbyonline.
     */
    public AusResultDo nearby(Integer uid, String skey,Integer s,
			double lon1, double lat1, double lon2, double lat2,
			int page) {
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid", uid.toString());
		rawPostParameters.put("skey", skey);
		rawPostParameters.put("s", ""+s);
		rawPostParameters.put("lon1", lon1+"");
		rawPostParameters.put("lat1", lat1+"");
		rawPostParameters.put("lon2", lon2+"");
		rawPostParameters.put("lat2", lat2+"");
		rawPostParameters.put("page", page+"");
		// Logs every request value except skey at debug level before sending.
		Log.d("parameter:", "uid:"+uid+",s:"+s+",lon1:"+lon1+",lat1:"+lat1+",lon2:"+lon2+",lat2:"+lat2+",page:"+page);
		return execute(nearby, rawPostParameters);
	}
    
    /**
     * 搜索
     * @param uid
     * @param skey
     * @param tag
     * @param page
     * @return
     */
    public AusResultDo searchByTag(Integer uid, String skey,int tag,int page) {
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid", uid.toString());
		rawPostParameters.put("skey", skey);
		rawPostParameters.put("tag", tag + "");
		rawPostParameters.put("page",page+"");
		return execute(searchByTag, rawPostParameters);
	}
    
    /**
     * Both uid and fuid must be non-null, since either one being null throws before the request.
     */
    public AusResultDo getFriendInfo(Integer uid,String skey,Integer fuid){
		Map<String, String> rawPostParameters = new HashMap<String, String>();
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	rawPostParameters.put("fuid", fuid.toString());
		return execute(friendInfo, rawPostParameters);		
    }
    
    public AusResultDo getSimpleFriendInfo(Integer uid,String skey,Integer fuid){
		Map<String, String> rawPostParameters = new HashMap<String, String>();
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	rawPostParameters.put("fuid", fuid.toString());
		return execute(simpleFriendInfo, rawPostParameters);		
    }
    
    
   
    
    public AusResultDo searchOne(Integer uid,String skey,int sex) {
    	Map<String, String> rawPostParameters = new HashMap<String, String>();
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	rawPostParameters.put("s", sex+"");
    	return execute(searchOne, rawPostParameters);
    }
    
    /**
     * Only tuid comes from the caller; the uid and skey actually posted are read from F.user.
     */
    public AusResultDo payAttention(int uid, String skey,int tuid) {
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid",String.valueOf(F.user.getUid()));
		rawPostParameters.put("skey", F.user.getSkey());
		rawPostParameters.put("tuid", tuid+"");
		return execute(payAttention, rawPostParameters);
	}
    
    public AusResultDo payAttentionBack(int uid, String skey,int tuid) {
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid",String.valueOf(F.user.getUid()));
		rawPostParameters.put("skey", F.user.getSkey());
		rawPostParameters.put("tuid", tuid+"");
		return execute(payAttentionBack, rawPostParameters);
	}
    

    /**
     * Uses the same null-to-"0" mapping as search with a SearchDo, adds size, and posts to
     * searchV2 instead of search.
     */
    public AusResultDo searchV2(Integer uid, String skey, SearchDo searchDo,
			int pg, int size) {
		Map<String, String> rawPostParameters = new HashMap<String, String>();
		rawPostParameters.put("uid", uid.toString());
		rawPostParameters.put("skey", skey);
		rawPostParameters.put("p",
				searchDo.getLocate() == null ? "0" : searchDo.getLocate() + "");
		rawPostParameters.put("c",
				searchDo.getCity() == null ? "0" : searchDo.getCity() + "");
		rawPostParameters.put("d", "0");
		rawPostParameters.put("s",
				searchDo.getSex() == null ? "0" : searchDo.getSex() + "");
		rawPostParameters.put("i",
				searchDo.getIncome() == null ? "0" : searchDo.getIncome() + "");
		rawPostParameters.put("e", "0");
		rawPostParameters.put("iw", "0");
		rawPostParameters.put("xw", "0");
		rawPostParameters
				.put("ia",
						searchDo.getMinAge() == null ? "0" : searchDo
								.getMinAge() + "");
		rawPostParameters
				.put("xa",
						searchDo.getMaxAge() == null ? "0" : searchDo
								.getMaxAge() + "");
		rawPostParameters.put("ih",
				searchDo.getMinHeight() == null ? "0" : searchDo.getMinHeight()
						+ "");
		rawPostParameters.put("xh",
				searchDo.getMaxHeight() == null ? "0" : searchDo.getMaxHeight()
						+ "");
		rawPostParameters.put("pg", pg + "");
		rawPostParameters.put("size", size + "");

		return execute(searchV2, rawPostParameters);
	}
    
    /**
     * 推荐
     * @param uid
     * @param skey
     * @param pg
     * @return
     */
    public AusResultDo recommendV2(Integer uid, String skey,int pg) {
    	Map<String, String> rawPostParameters = new HashMap<String, String>();
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	rawPostParameters.put("pg", pg+"");
    	// The page size is fixed at 30 for this call.
    	rawPostParameters.put("size", "30");
		// Requests the opposite sex: a user sex of 1 sends "2", and any other value, including 2,
		// sends "1". A null getSex throws on intValue.
		rawPostParameters.put("s", F.user.getSex().intValue() == 1 ? "2": "1"); 

    	
    	return execute(recommendV2, rawPostParameters);
    }

    /**
     * 秒恋列表: posts older than time, newest first
     */
    public AusResultDo getLoveTree(Integer uid, String skey, long time) {
    	Map<String, String> rawPostParameters = new HashMap<String, String>();
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	rawPostParameters.put("time", time + "");
    	return execute(getLoveTree, rawPostParameters);
    }

    /**
     * 秒恋发帖: resut 1 posted, 2 a post of this user is already up
     */
    public AusResultDo addLoveTree(Integer uid, String skey, String content, String photo) {
    	Map<String, String> rawPostParameters = new HashMap<String, String>();
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	// content and photo are put as given; the resut code in the reply, not this method,
    	// distinguishes a new post from an existing one.
    	rawPostParameters.put("content", content);
    	rawPostParameters.put("photo", photo);
    	return execute(addLoveTree, rawPostParameters);
    }

}

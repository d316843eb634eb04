/*
 * Builds request parameter maps for user account operations and passes each one, together with a
 * matching inherited field, to the inherited execute method, returning the AusResultDo it
 * produces. Every method has the same shape: a fresh HashMap of string keys and values, numeric
 * arguments turned into decimal text, then one execute call. Methods that send uid and skey mostly
 * take them as arguments. upHouse, upCar, upEdu and userOnline read them from F.user instead.
 * amUser is the only method that serialises an object, packing three profile parts into one JSON
 * string.
 */
package cn.com.tx.aus.service;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserPhotoDo;
import cn.com.tx.aus.dao.domain.UserWantDo;
import cn.com.tx.aus.dao.domain.UserWrap;
import cn.com.tx.aus.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService extends BaseService{
	/**
	 * Created eagerly when the class loads, so getInstance never returns null; the private
	 * constructor keeps this the only instance.
	 */
	private static UserService instance = new UserService();
	
	
	public static UserService getInstance(){
		return instance;
	}

	private UserService(){};
	
	/**
	 * uid is turned into text by string concatenation, which gives the same decimal text as
	 * Long.toString; the three sync values go as decimal strings, so a userSync of 0 is sent as
	 * "0".
	 */
	public AusResultDo login(long uid,String password,long userSync,long wantSync,long photoSync){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid+"");
		param.put("password", password);
		param.put("userSync", Long.toString(userSync));
		param.put("wantSync", Long.toString(wantSync));
		param.put("photoSync", Long.toString(photoSync));
		return execute(login, param);
	}
	
	/**
	 * nick and face are stored as given; a null argument becomes a null map value, since HashMap
	 * allows null values, rather than a missing key.
	 */
	public AusResultDo fastRegister(int sex,String nick,int province,int city,int district,int bright,String face){
		Map<String,String> param = new HashMap<String,String>();
		param.put("sex", Integer.toString(sex));
		param.put("nick", nick);
		param.put("province", Integer.toString(province));
		param.put("city", Integer.toString(city));
		param.put("district", Integer.toString(district));
		param.put("bright", Integer.toString(bright));
		param.put("face", face);
		return execute(fastRegister, param);
	}
	
	/**
	 * Both keys are always present in the map; a null token is sent as a null value, not left out.
	 */
	public AusResultDo loginByToken(String qq,String webchat){
		Map<String,String> param = new HashMap<String,String>();
		param.put("qq", qq);
		param.put("webchat", webchat);
		return execute(isloginbyToken, param);
	}
	
	/**
	 * Uses the same key names as fastRegister for the profile fields and as loginByToken for the
	 * two tokens, so the three requests share one vocabulary.
	 */
	public AusResultDo tokenRegister(int sex,String nick,int province,int city,int district,int bright,String face,
			String qq,String webchat){
		Map<String,String> param = new HashMap<String,String>();
		param.put("sex", Integer.toString(sex));
		param.put("nick", nick);
		param.put("province", Integer.toString(province));
		param.put("city", Integer.toString(city));
		param.put("district", Integer.toString(district));
		param.put("bright", Integer.toString(bright));
		param.put("face", face);
		param.put("qq", qq);
		param.put("webchat", webchat);
		return execute(registerbytoken, param);
	}
	
	/**
	 * The map is empty, so this request carries no fields; phoneEvent and sendphonelist do the
	 * same.
	 */
	public AusResultDo register(){
		Map<String,String> param = new HashMap<String,String>();
		return execute(register, param);
	}
	
	public AusResultDo logout(String uid,String skey,String imei){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid);
		param.put("skey", skey);
		param.put("imei", imei);
		return execute(logout, param);
	}
	
	/**
	 * uid is an Integer, so a null uid throws NullPointerException at toString before execute
	 * runs; this holds for every method here that calls toString on an Integer argument.
	 */
	public AusResultDo autoLogin(Integer uid, String skey, long userSync, long wantSync, long photoSync){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid.toString());
		param.put("skey", skey);
		param.put("userSync", Long.toString(userSync));
		param.put("wantSync", Long.toString(wantSync));
		param.put("photoSync", Long.toString(photoSync));
		return execute(autoLogin, param);
	}
	
	/**
	 * user, want and photos travel together as one JSON string under "uw", while uid and skey go
	 * alongside as separate plain fields.
	 */
	public AusResultDo amUser(Integer uid, String skey, UserDo user, UserWantDo want, List<UserPhotoDo> photos){
		UserWrap uw = new UserWrap();
		uw.setUser(user);
		uw.setUserWant(want);
		uw.setPhotos(photos);
		Map<String,String> param = new HashMap<String,String>();
		param.put("uw", JsonUtil.Object2Json(uw));
		param.put("uid", uid.toString());
		param.put("skey", skey);
		return execute(amUser, param);
	}
	
	
	public AusResultDo getVipInfo(Integer uid, String skey){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid.toString());
		param.put("skey", skey);
		return execute(vipInfo, param);
	}
	
	public AusResultDo deletePhoto(Integer uid, String skey, String photo){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid.toString());
		param.put("skey",  skey);
		param.put("photo", photo);
		return execute(delPhoto, param);
	}
	
	public AusResultDo upIdcard(Integer uid, String skey,String url){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid.toString());
		param.put("skey",  skey);
		param.put("url", url);
		return execute(upidcard, param);
	}
	
	/**
	 * Unlike upIdcard, identity is read from F.user at call time, so F.user must be set before
	 * this method, upCar or upEdu is called.
	 */
	public AusResultDo upHouse(String url){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", String.valueOf(F.user.getUid()));
		param.put("skey",  F.user.getSkey());
		param.put("url", url);
		return execute(upHouse, param);
	}
	
	public AusResultDo upCar(String url){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", String.valueOf(F.user.getUid()));
		param.put("skey",  F.user.getSkey());
		param.put("url", url);
		return execute(upCar, param);
	}
	
	public AusResultDo upEdu(String url){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", String.valueOf(F.user.getUid()));
		param.put("skey",  F.user.getSkey());
		param.put("url", url);
		return execute(upEdu, param);
	}

	/**
	 * tuid is sent next to the caller's own uid and must also be non-null.
	 */
	public AusResultDo changePhone(Integer uid, String skey, Integer tuid){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid.toString());
		param.put("skey", skey);
		param.put("tuid", tuid.toString());
		return execute(changePhone, param);
	}
	
	public AusResultDo getMyChangePhone(Integer uid, String skey){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", (uid).toString());
		param.put("skey", skey);
		return execute(getMyChangePhones, param);
	}
	
	public AusResultDo requestVaild(Integer uid, String skey, String phone){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", (uid).toString());
		param.put("skey", skey);
		param.put("phone", phone);
		return execute(request, param);
	}
	
	public AusResultDo bindPhone(Integer uid, String skey, String phone, String token){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", (uid).toString());
		param.put("skey", skey);
		param.put("phone", phone);
		param.put("token", token);
		return execute(bindphone, param);
	}
	
	/**
	 * Sends only the phone number, with no uid or skey.
	 */
	public AusResultDo getMyAccount(String phone){
		Map<String,String> param = new HashMap<String,String>();
		param.put("phone", phone);
		return execute(retrieve, param);
	}
	
	public AusResultDo changePwd(Integer uid, String skey, String pwd){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid.toString());
		param.put("skey", skey);
		param.put("pwd", pwd);
		return execute(changepwd, param);
	}
	
	public AusResultDo askDraw(Integer uid, String skey){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid.toString());
		param.put("skey", skey);
		return execute(askdraw, param);
	}
	
	public AusResultDo askAward(Integer uid, String skey){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid.toString());
		param.put("skey", skey);
		return execute(askaward, param);
	}
	
	/**
	 * Sends a second user id next to the caller's uid; saytohello does the same under the key
	 * "fuid".
	 */
	public AusResultDo reported(Integer uid,Integer tuid, String skey){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid.toString());
		param.put("tuid", tuid.toString());
		param.put("skey", skey);
		return execute(report, param);
	}
	
	public AusResultDo saytohello(Integer uid,Integer fuid, String skey){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", uid.toString());
		param.put("fuid", fuid.toString());
		param.put("skey", skey);
		return execute(saysns, param);
	}
	
	
	public AusResultDo phoneEvent(){
		Map<String,String> param = new HashMap<String,String>();
		return execute(phoneevent, param);
	}
	
	public AusResultDo sendphonelist(){
		Map<String,String> param = new HashMap<String,String>();
		return execute(phonelist, param);
	}
	
	/**
	 * ctime is sent as decimal text through concatenation, and uid and skey come from F.user at
	 * call time.
	 */
	public AusResultDo userOnline(long ctime){
		Map<String,String> param = new HashMap<String,String>();
		param.put("uid", F.user.getUid() + "");
		param.put("skey", F.user.getSkey());
		param.put("ctime", ctime+"");
		return execute(onlineList, param);
	}
	
	
}

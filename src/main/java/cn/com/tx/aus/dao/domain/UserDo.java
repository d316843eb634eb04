/*
 * A plain serializable profile record used both for the signed-in user and for friends. Every
 * field is boxed, so null marks a value that is unset or not sent. That lets a mostly empty UserDo
 * go to UserDao.updateUser and change only the fields it carries. Getters and setters hold no
 * logic.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A user: the signed-in one (isMe true) or a friend, as the server sends it and the user table stores it.
 * Property names are the column names; xy ([longitude, latitude]) travels in JSON only.
 */
public class UserDo implements Serializable {

	/**
	 * Fixes the serialization id rather than letting Java derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * UserDao matches rows on this value. addUser first deletes any row with the same uid, so that
	 * path leaves one row per uid, and updateUser writes to the row of this uid.
	 */
	private Integer uid;
	private String skey;
	private String password;
	/**
	 * ChatDao.getChatFos reads this column as fnick, and UserDao.getUserSo reads it with uid and
	 * face.
	 */
	private String nick;
	/**
	 * Read by ChatDao.getChatFos as fface; faceLocal is a separate column, so the two can differ.
	 */
	private String face;
	private String faceLocal;
	/**
	 * Integer here but Byte in SearchDo, as is income, so values over 127 would not fit there.
	 */
	private Integer sex;
	private Long birth;
	private Integer edu;
	/**
	 * province, city and district are TxLocation lids: a province row has fid 0, a city's fid is
	 * its province and a district's fid is its city.
	 */
	private Integer province;
	private Integer city;
	private Integer district;
	private Integer height;
	private Integer weight;
	private Integer blood;
	private Integer income;
	private Integer job;
	private Integer beauty;
	private Integer house;
	private Integer rmtLove;
	private Integer like;
	private Integer msex;
	private Integer withFamily;
	private Integer wantBaby;
	private Integer marry;
	private Long interest;
	private Long personal;
	/**
	 * Separate columns. When they are filled from xy, index 0 is longitude and index 1 is
	 * latitude, the reverse of this field order.
	 */
	private Double latitude;
	private Double longitude;
	private String summary;
	private Integer vip;
	private Long userSync;
	private Long wantSync;
	private Long photoSync;
	/**
	 * UserDao.getUser takes the first row whose isMe is "true". That query has no order, so if
	 * several rows carry true, which one comes back is not fixed.
	 */
	private Boolean isMe;
	private Integer coin;
	private Long lastLogin;
	private Long messageSync;
	private Integer bright;
	private String phone;
	/**
	 * vId and vPhone are yes/no Booleans, while vVId, vEdu, vCar and vHouse are Integers that can
	 * hold more than two states.
	 */
	private Boolean vId;
	private Boolean vPhone;
	private String qq;
	private String wechat;
	private Integer vVId;
	private Integer vEdu;
	private Integer vCar;
	private Integer vHouse;
	/**
	 * The setter keeps the caller's list and the getter hands back that same list, so changes
	 * through either side show up in this object.
	 */
	private List<Double> xy;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getFaceLocal() {
		return faceLocal;
	}

	public void setFaceLocal(String faceLocal) {
		this.faceLocal = faceLocal;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Long getBirth() {
		return birth;
	}

	public void setBirth(Long birth) {
		this.birth = birth;
	}

	public Integer getEdu() {
		return edu;
	}

	public void setEdu(Integer edu) {
		this.edu = edu;
	}

	public Integer getProvince() {
		return province;
	}

	public void setProvince(Integer province) {
		this.province = province;
	}

	public Integer getCity() {
		return city;
	}

	public void setCity(Integer city) {
		this.city = city;
	}

	public Integer getDistrict() {
		return district;
	}

	public void setDistrict(Integer district) {
		this.district = district;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Integer getBlood() {
		return blood;
	}

	public void setBlood(Integer blood) {
		this.blood = blood;
	}

	public Integer getIncome() {
		return income;
	}

	public void setIncome(Integer income) {
		this.income = income;
	}

	public Integer getJob() {
		return job;
	}

	public void setJob(Integer job) {
		this.job = job;
	}

	public Integer getBeauty() {
		return beauty;
	}

	public void setBeauty(Integer beauty) {
		this.beauty = beauty;
	}

	public Integer getHouse() {
		return house;
	}

	public void setHouse(Integer house) {
		this.house = house;
	}

	public Integer getRmtLove() {
		return rmtLove;
	}

	public void setRmtLove(Integer rmtLove) {
		this.rmtLove = rmtLove;
	}

	public Integer getLike() {
		return like;
	}

	public void setLike(Integer like) {
		this.like = like;
	}

	public Integer getMsex() {
		return msex;
	}

	public void setMsex(Integer msex) {
		this.msex = msex;
	}

	public Integer getWithFamily() {
		return withFamily;
	}

	public void setWithFamily(Integer withFamily) {
		this.withFamily = withFamily;
	}

	public Integer getWantBaby() {
		return wantBaby;
	}

	public void setWantBaby(Integer wantBaby) {
		this.wantBaby = wantBaby;
	}

	public Integer getMarry() {
		return marry;
	}

	public void setMarry(Integer marry) {
		this.marry = marry;
	}

	public Long getInterest() {
		return interest;
	}

	public void setInterest(Long interest) {
		this.interest = interest;
	}

	public Long getPersonal() {
		return personal;
	}

	public void setPersonal(Long personal) {
		this.personal = personal;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Integer getVip() {
		return vip;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	public Long getUserSync() {
		return userSync;
	}

	public void setUserSync(Long userSync) {
		this.userSync = userSync;
	}

	public Long getWantSync() {
		return wantSync;
	}

	public void setWantSync(Long wantSync) {
		this.wantSync = wantSync;
	}

	public Long getPhotoSync() {
		return photoSync;
	}

	public void setPhotoSync(Long photoSync) {
		this.photoSync = photoSync;
	}

	/**
	 * Under the JavaBeans naming rule getIsMe yields the property isMe, matching the column
	 * UserDao.getUser queries.
	 */
	public Boolean getIsMe() {
		return isMe;
	}

	public void setIsMe(Boolean isMe) {
		this.isMe = isMe;
	}

	public Integer getCoin() {
		return coin;
	}

	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	public Long getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(Long lastLogin) {
		this.lastLogin = lastLogin;
	}

	public Long getMessageSync() {
		return messageSync;
	}

	public void setMessageSync(Long messageSync) {
		this.messageSync = messageSync;
	}

	public Integer getBright() {
		return bright;
	}

	public void setBright(Integer bright) {
		this.bright = bright;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Under the JavaBeans naming rule a getter named getVId yields the property VId, because two
	 * leading capitals are kept. getVPhone, getVVId, getVEdu, getVCar and getVHouse follow the
	 * same rule.
	 */
	public Boolean getVId() {
		return vId;
	}

	public void setVId(Boolean vId) {
		this.vId = vId;
	}

	public Boolean getVPhone() {
		return vPhone;
	}

	public void setVPhone(Boolean vPhone) {
		this.vPhone = vPhone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public Integer getVVId() {
		return vVId;
	}

	public void setVVId(Integer vVId) {
		this.vVId = vVId;
	}

	public Integer getVEdu() {
		return vEdu;
	}

	public void setVEdu(Integer vEdu) {
		this.vEdu = vEdu;
	}

	public Integer getVCar() {
		return vCar;
	}

	public void setVCar(Integer vCar) {
		this.vCar = vCar;
	}

	public Integer getVHouse() {
		return vHouse;
	}

	public void setVHouse(Integer vHouse) {
		this.vHouse = vHouse;
	}

	public List<Double> getXy() {
		return xy;
	}

	public void setXy(List<Double> xy) {
		this.xy = xy;
	}
}

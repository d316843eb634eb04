/*
 * Shared base for the client's service classes. It holds the server path of each endpoint as a
 * constant, plus four helpers that POST a string map (optionally with a file) and turn the reply
 * into an AusResultDo. Subclasses build the parameter map, pick a path constant and call execute
 * or executeWithFile, which prepend SERVER_URL; executeUri and executeUriWithFile take the URL as
 * given. Each helper returns a non-null result. A blank reply, or one that JsonUtil cannot map,
 * yields a fresh AusResultDo flagged as an error with the fixed network-error message, so callers
 * check the error flag rather than null.
 */
package cn.com.tx.aus.service;

import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;

import java.io.File;
import java.util.Map;

/**
 * Abstract with no abstract members, so it is used only by extension. Its path constants are
 * protected, except login and isloginbyToken, which are public.
 */
public abstract class BaseService {

	/**
	 * Prefix joined to every path passed to execute and executeWithFile; executeUri and
	 * executeUriWithFile skip it and need a full URL. The system property aus.server.url
	 * points it at another server.
	 */
	private static final String SERVER_URL = System.getProperty("aus.server.url", "https://server.example/aus");

	public static final String login = "/user/login";
	
	
	/**
	 * Holds the same path as loginbytoken below, so both names reach one endpoint.
	 */
	public static final String isloginbyToken = "/user/login/token";
	

	
	/**
     * 一键注册
     */
    protected static final String fastRegister = "/user/fastReg";

	/**
	 * 更新VIP
	 */
	protected static final String vipInfo = "/user/vip";

	
	/**
     * 注册
     */
    protected static final String register = "/user/register";
    
    /**
     * 使用token登陆注册
     */
    protected static final String loginbytoken = "/user/login/token";
    
    /**
     * 使用token注册
     */
    protected static final String registerbytoken = "/user/register/token";
	
	
	/**
	 * 找回密码
	 */
	protected static final String retrieve = "/user/recover/phone";
	
	
	/**
     * 手机验证
     */
    protected static final String bindphone = "/user/phone/bind";
    
    /**
     * 申请发送验证码
     */
    protected static final String request = "/user/phone/req";
	
    /**
     * Despite its name, this constant holds the device-add path.
     */
    protected static final String checkMobile = "/device/add";
    
    
	/**
     * 上传图片
     */
    protected static final String uploadPic = "/aus/common/uploadPic";
    
    
	/**
     * 删除照片
     */
    protected static final String delPhoto = "/user/delPhoto";
	
	protected static final String uploadBinary = "/aus/common/uploadBinary";
	
	/**
     * 修改密码
     */
    protected static final String changepwd = "/user/pwd/change/only";
    
    
	
	/**
	 * 自动登陆
	 */
	protected static final String autoLogin = "/user/at";
	
	/**
     * 搜索
     */
    protected static final String search = "/sns/search";
    
    
	/**
     * 搜索通过标签
     */
    protected static final String searchByTag = "/sns/search/byTag";
    
    
	/**
     * 推荐
     */
    protected static final String recommend = "/sns/recommend";
    
    /**
     * 打招呼推荐
     */
    protected static final String sayhellorecommend = "/sns/search/one";
    
    /**
     * 用户详细信息
     */
    protected static final String friendInfo = "/sns/uid";

    /**
     * 搜他
     */
    protected static final String saysns = "/sns/r/uid";
    
    /**
     * 向我靠拢
     */
    protected static final String amUser = "/user/amUser";
    
    /**
     * 日志上报
     */
    protected static final String addReport = "/report/add";
    
    protected static final String report = "/report/suspect";
    
    /**
     * 车辆信息发送给服务器
     */
    protected static final String upCar = "/user/car/post"; 
    
    /**
     * 房子信息发送给服务器
     */
    protected static final String upHouse = "/user/house/post"; 
    
    /**
     * 教育信息发送给服务器
     */
    protected static final String upEdu = "/user/edu/post"; 
    /**
     * 身份证信息发送给服务器
     */
    protected static final String upidcard = "/user/idcard/post"; 
    /**
     * 退出
     */
    protected static final String logout = "/user/logout"; 
    
    protected static final String checkUpdate = "/aus/common/checkUpdate"; 
    
    /**
     * 秒恋信息联系数据获取
     */
    protected static final String getLoveTree = "/sns/lovetree"; 
    
    /**
     * 秒恋信息联系数据提交服务器
     */
    protected static final String addLoveTree = "/sns/lovetree/add"; 
    
    /**
     * bomb
     */
    protected static final String bomb = "/sns/bomb"; 
    
    /**
     * 搜索v2
     */
    protected static final String searchV2 = "/sns/search/v2"; 
    /**
     * search
     */
    protected static final String searchOne = "/sns/search/one"; 
    
    /**
     * 一键群聊
     */
    protected static final String onlineList = "/msn/online/users"; 
    
    /**
     * 附近
     */
    protected static final String nearby = "/sns/search/range"; 
    
    /**
     * 附近在线用户
     */
    protected static final String nearbyonline = "/sns/search/nearbyOnline"; 
    
    /**
     * 看我
     */
    protected static final String lookme = "/sns/lookme";
    
    /**
     * 封顶看是否有私聊记录
     */
    protected static final String hasLink ="/chat/link"; 
    
    /**
     * 封顶交易私聊
     */
    protected static final String buyLink ="/chat/buyLink"; 
    
    /**
     * 获取历史换号信息列表
     */
    protected static final String getMyChangePhones ="/user/changePhone/me";
    
    /**
     * 换号
     */
    protected static final String changePhone ="/user/changePhone"; 
    
    /**
     * 8秒恋上报已读在线留言
     */ 
    protected static final String readFriendMessage = "/chat/read";
    
    /**
     * 8大价格
     */
    protected static final String price = "/pay/sells";
    
    /**
     * 8信用卡支付
     */
    protected static final String payByCredit = "/pay/credit";
    
    /**
     * 8银行卡支付
     */
    protected static final String  payByDebit = "/pay/debit";
    
    /**
     * 8非银行卡支付
     */
    protected static final String  payByNonBank= "/pay/nonBank";
    
    /**
     * Used by PayService.newOrder, which posts uid, skey, sellId, channel and pack to this path.
     */
    protected static final String newOrder = "/pay/order/new";  
    
    /**
     * vip2.0 排行榜
     */
    protected static final String recommendV2 = "/sns/search/vip/v2";  

    
    /**
     * vip2.0 关注提醒
     */
    protected static final String payAttention = "/sns/online/notice"; 
    
    protected static final String phoneevent = "/pre/hasBegin"; 
	protected static final String phonelist = "/pre/getRechargeUsers"; 
	/**
	 * 指定用户信息
	 */
	protected static final String simpleFriendInfo = "/sns/s/uid";
	
	/**
	 * vip2.0 关注回应
	 */
	protected static final String payAttentionBack = "/sns/online/black";
	/**
	 * 跳转金币
	 */
	protected static final String sellUpdate = "/pay/jumpSell";

	protected static final String askaward = "/act/nyr/me";

	protected static final String askdraw = "/act/nyr";
	
	/**
	 * Posts to SERVER_URL + uri, so uri must begin with a slash to join cleanly: passing search
	 * yields the base followed by /sns/search.
	 */
	protected AusResultDo execute(String uri,Map<String, String> rawPostParameters) {
		String result = HttpUtil.post(SERVER_URL+uri, rawPostParameters);
		AusResultDo aprd = null;
		// A body that StringUtil.isBlank rejects is treated as a network failure without
		// attempting to parse it.
		if(StringUtil.isBlank(result)) {
			aprd = new AusResultDo();
			aprd.setError(true);
			aprd.setErrorMessage("网络异常");
		} else {
			aprd = JsonUtil.Json2T(result, AusResultDo.class);
			// Json2T returning null means the body could not be mapped. It gets the same error
			// result as no reply, so the caller cannot tell the two cases apart.
			if(aprd == null) {
				aprd = new AusResultDo();
				aprd.setError(true);
				aprd.setErrorMessage("网络异常");
			}
		}
		return aprd;
	}
	
	/**
	 * Same flow as execute, but uri is the whole URL and SERVER_URL is not added, so passing a
	 * bare path constant here would not reach the server base.
	 */
	protected AusResultDo executeUri(String uri,Map<String, String> rawPostParameters) {
		String result = HttpUtil.post(uri, rawPostParameters);
		AusResultDo aprd = null;
		if(StringUtil.isBlank(result)) {
			aprd = new AusResultDo();
			aprd.setError(true);
			aprd.setErrorMessage("网络异常");
		} else {
			aprd = JsonUtil.Json2T(result, AusResultDo.class);
			if(aprd == null) {
				aprd = new AusResultDo();
				aprd.setError(true);
				aprd.setErrorMessage("网络异常");
			}
		}
		return aprd;	
	}
	
	/**
	 * Same flow as execute, with the file handed to HttpUtil.post alongside the parameters; the
	 * path is still joined to SERVER_URL.
	 */
	protected AusResultDo executeWithFile(String uri,Map<String, String> rawPostParameters, File file) {
		String result = HttpUtil.post(SERVER_URL+uri, rawPostParameters, file);
		AusResultDo aprd = null;
		if(StringUtil.isBlank(result)) {
			aprd = new AusResultDo();
			aprd.setError(true);
			aprd.setErrorMessage("网络异常");
		} else {
			aprd = JsonUtil.Json2T(result, AusResultDo.class);
			if(aprd == null) {
				aprd = new AusResultDo();
				aprd.setError(true);
				aprd.setErrorMessage("网络异常");
			}
		}
		return aprd;
	}
	/**
	 * Full-URL form of executeWithFile. Its error handling is repeated in all four helpers, so a
	 * change to it has to be made in each.
	 */
	protected AusResultDo executeUriWithFile(String uri,Map<String, String> rawPostParameters, File file) {
		String result = HttpUtil.post(uri, rawPostParameters, file);
		AusResultDo aprd = null;
		if(StringUtil.isBlank(result)) {
			aprd = new AusResultDo();
			aprd.setError(true);
			aprd.setErrorMessage("网络异常");
		} else {
			aprd = JsonUtil.Json2T(result, AusResultDo.class);
			if(aprd == null) {
				aprd = new AusResultDo();
				aprd.setError(true);
				aprd.setErrorMessage("网络异常");
			}
		}
		return aprd;
	}

	
}

/*
 * Posts a user's log report through the one eagerly created instance, prefixing the content with a
 * fixed tag and adding a fixed pack value.
 */
package cn.com.tx.aus.service;

import java.util.HashMap;
import java.util.Map;

public class ReportService extends BaseService {

	private static ReportService instance = new ReportService();
	
	public static ReportService getInstance(){
		return instance;
	}
	
	private ReportService(){

	}
	 /**
     * 上报服务器日志
     * @param uid
     * @param skey
     * @param content
     * @return
     */
    public AusResultDo addReport(Integer uid, String skey, String content) {
    	Map<String, String> rawPostParameters = new HashMap<String, String>();
    	// uid must be non-null, since toString on null throws before any request is sent.
    	rawPostParameters.put("uid", uid.toString());
    	rawPostParameters.put("skey", skey);
    	rawPostParameters.put("content", "【寂陌陌生美女】   "+content);
    	rawPostParameters.put("pack", "床友");
    	return execute(addReport, rawPostParameters);
    }

}

package cn.com.tx.aus.service;

import java.io.Serializable;

/**
 * Reply of every HTTP call: {error, errorMessage, resut}. resut stays an Object so that fastjson
 * keeps an object or array as JSONObject/JSONArray, whose toString() callers parse again.
 */
public class AusResultDo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean error;

	private String errorMessage;

	private Object resut;

	public AusResultDo() {
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object getResut() {
		return resut;
	}

	public void setResut(Object resut) {
		this.resut = resut;
	}
}

/*
 * Turns a transport result code and response text into code, info and JSON fields. A transport
 * failure becomes code RES_NET_ERROR with the message as info; otherwise the text is parsed and
 * the server's err_code becomes code, with desc as info when it is non-zero.
 */
package com.zalmetor.http;

import android.util.Log;

import org.json.JSONObject;

public class YYHttpResponse {

	public static final int RES_NET_ERROR = -1;
	public static final int RES_OK = 0;

	private static final String TAG = "YYHttpResponse";

	public int code = RES_OK;
	public String info = "";
	public String responseStr = "";
	public String responseJsonStr = "";


	public YYHttpResponse(int respCode, String jsonstring) {
		if (respCode == RES_OK) {
			parse(jsonstring);
		} else {
			// E.g. YYHttpRequest.RES_TIMEOUT (1) with its message gives code -1 and
			// responseJsonStr {"code":-1,"info":<message>}.
			try {
				JSONObject resultJsonObj = new JSONObject();
				code = RES_NET_ERROR;
				info = jsonstring;
				resultJsonObj.put("code", code);
				resultJsonObj.put("info", info);
				responseJsonStr = resultJsonObj.toString();
			} catch (Exception e) {
				responseJsonStr = "";
			}

		}
	}

	public boolean isOk() {
		return code == RES_OK;
	}


	private void parse(String jsonstring) {
			try {
				Log.d(TAG, "jsonstring:" + jsonstring);

				responseStr = jsonstring;
				JSONObject resultJsonObj = null;
				try {
					 resultJsonObj = HttpRequest.parseJson(jsonstring);
				} catch (Exception e) {
					code = RES_NET_ERROR;
					info = "unkown error";
					responseJsonStr = jsonstring;

					return;
				}

				// If parsing gave null or err_code is absent, the throw is caught below and code
				// becomes RES_NET_ERROR.
				code = resultJsonObj.getInt("err_code");
				if (code == YYHttpResponse.RES_OK) {
					responseStr = jsonstring;
				} else {
					// A missing desc throws into the outer catch, so code ends at RES_NET_ERROR
					// with info left empty.
					info = resultJsonObj.getString("desc");

				}
				responseJsonStr = jsonstring;

			} catch (Exception e) {
					Log.d(TAG, ":Parse Json error:" + e.getMessage());
					code = RES_NET_ERROR;
			}
	}

	public String toString() {
		return responseJsonStr;
	}
}

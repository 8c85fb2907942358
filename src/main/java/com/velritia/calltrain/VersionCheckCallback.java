/*
 * Parses the app's own version-check response and records the result in updateState. The value is
 * 1 for an identical version, a non-"0000" errCode or any parse failure. It is 3 when isMust is
 * "SUCC" and 2 for any other new version; both of these also open the server update dialog with
 * the version, logtxt, downurl and isMust fields.
 */
package com.velritia.calltrain;

import com.velritia.calltrain.http.ResponseListener;
import com.velritia.calltrain.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class VersionCheckCallback implements ResponseListener {
	final WelcomeActivity activity;

	VersionCheckCallback(WelcomeActivity activity) {
		this.activity=activity;
	}


	@Override
	public void onResponse(Object object) {
		try {
			// Text before the first "{" is dropped; a body without "{" makes substring throw,
			// ending in the catch with state 1.
			JSONObject json = new JSONObject(object.toString().substring(object.toString().indexOf("{")));
			String flagcode = json.optString("errCode");
			if (flagcode.equals("0000")) {
				JSONObject resBody = json.optJSONObject("respBody");
				String version = resBody.optString("version");

				if(version.equals(AppUtil.getVersionName(activity))){
					activity.updateState=1;
				}else{
					Map params = new HashMap();
					JSONObject respBody = json.optJSONObject("respBody");
					params.put("version", respBody.optString("version"));
					params.put("logtxt", respBody.optString("logtxt"));
					params.put("downurl", respBody.optString("downurl"));
					params.put("isMust", respBody.optString("isMust"));
					if(respBody.optString("isMust").equals("SUCC")){
						activity.updateState=3;
					}else {
						activity.updateState=2;
					}
					// 显示更新对话框
					activity.showServerUpdateDialog(params);
				}
			}else{
				activity.updateState=1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.updateState=1;
		}
	}
}

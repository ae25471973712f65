/*
 * Parses the init response and exposes its optional floatBall section; SdkManager keeps the result
 * and shows a float ball only when that section exists. FloatBall keeps the raw JSON object and
 * reads each field when asked.
 */
package com.cy.yyjia.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化接口返回的配置
 */
public class ConfigInfo {
    private FloatBall floatBall;

    /**
     * Throws JSONException only when the body is not a JSON object; a missing or non-object
     * floatBall just leaves floatBall null.
     */
    public static ConfigInfo parse(String result) throws JSONException {
        ConfigInfo configInfo = new ConfigInfo();
        JSONObject floatBallObject = new JSONObject(result).optJSONObject("floatBall");
        if (floatBallObject != null) {
            configInfo.floatBall = new FloatBall(floatBallObject);
        }
        return configInfo;
    }

    public FloatBall getFloatBall() {
        return floatBall;
    }

    // 悬浮球各项的开关("yes" 为开)与页面地址
    public static class FloatBall {
        private JSONObject json;

        FloatBall(JSONObject json) {
            this.json = json;
        }

        /**
         * Each getter returns null when its key is absent, so callers must handle null as well as
         * values other than yes.
         */
        public String getGiftSwitch() {
            return json.optString("giftSwitch", null);
        }

        public String getGiftUrl() {
            return json.optString("giftUrl", null);
        }

        public String getRechargeSwitch() {
            return json.optString("rechargeSwitch", null);
        }

        public String getRechargeUrl() {
            return json.optString("rechargeUrl", null);
        }

        public String getNewsSwitch() {
            return json.optString("newsSwitch", null);
        }

        public String getNewsUrl() {
            return json.optString("newsUrl", null);
        }

        public String getCustomerServiceSwitch() {
            return json.optString("customerServiceSwitch", null);
        }

        public String getCustomerServiceUrl() {
            return json.optString("customerServiceUrl", null);
        }

        public String getPersonalCenterSwitch() {
            return json.optString("personalCenterSwitch", null);
        }

        public String getPersonalCenterUrl() {
            return json.optString("personalCenterUrl", null);
        }
    }
}

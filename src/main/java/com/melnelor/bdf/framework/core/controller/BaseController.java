package com.melnelor.bdf.framework.core.controller;

import com.alibaba.fastjson2.JSONObject;

/**
 * Base of the REST controllers: builds the JSON text that the endpoints return.
 */
public class BaseController {

    /**
     * With no data, the text is just {"success":true}.
     */
    protected String success() {
        return success(null);
    }

    /**
     * {"success":true,"data":...}, the data left out when null.
     */
    protected String success(Object data) {
        JSONObject json = new JSONObject();
        json.put("success", true);
        json.put("data", data);
        return json.toJSONString();
    }
}

/*
 * Adds an administrator forced logout by row guid and a periodic expiry check on top of the
 * online-user supplier.
 */
package com.melnelor.dasc.authentication.api;

import com.melnelor.dcc.security.auth.api.CurrentAction;
import com.melnelor.dcc.security.auth.api.OnlineUserSupplier;

public interface OnlineUserSvc extends OnlineUserSupplier {

    /**
     * 强制用户退出（系统管理员操作）
     */
    void forceLogout(CurrentAction currentAction, String loginUserGuid);

    /**
     * 定时获取有效期中token并校验token线程
     */
    void checkLoginStatus();
}

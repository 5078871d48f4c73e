package com.melnelor.dasc.account.api;

import com.melnelor.dcc.security.api.account.User;

/**
 * 账号领域服务
 */
public interface UserDmn {

    /**
     * The user with the login name, or null.
     */
    User loadUserByLoginName(String loginName);
}

package com.melnelor.dcc.security.api.authentication;

import java.util.Date;

/**
 * One login session of a user, possibly on behalf of an agent.
 */
public interface LoginUser {

    Integer getId();

    void setId(Integer id);

    String getGuid();

    void setGuid(String guid);

    String getLoginname();

    String getName();

    String getAgentLoginname();

    /**
     * Together with the login name, the ticket picks out a single session.
     */
    String getTicket();

    void setLoginTime(Date loginTime);
}

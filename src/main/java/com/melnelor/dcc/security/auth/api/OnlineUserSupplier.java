package com.melnelor.dcc.security.auth.api;

import java.util.Date;

/**
 * Told by the security layer of each change to a user's login sessions.
 */
public interface OnlineUserSupplier {

    /**
     * A user logged in with the ticket, on behalf of the agent when one is given.
     */
    void login(String loginname, String agentUserLoginname, String remoteHost, String remoteIp, String ticket);

    /**
     * Ends only the session with this ticket. The user's sessions under other tickets stay.
     */
    void logout(String loginname, String ticket);

    /**
     * The session of the ticket has expired.
     */
    void invalid(String ticket, Date startTime);

    /**
     * The login with the ticket displaces the user's other sessions.
     */
    void displace(String loginName, String ticket);
}

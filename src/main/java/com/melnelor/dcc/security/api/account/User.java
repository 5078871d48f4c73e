package com.melnelor.dcc.security.api.account;

/**
 * A user of the account store.
 */
public interface User {

    /**
     * A session run on behalf of this user stores this value as agentGuid.
     */
    String getGuid();

    /**
     * A session stores this value as name, or as agentName when the user is the agent.
     */
    String getUserName();
}

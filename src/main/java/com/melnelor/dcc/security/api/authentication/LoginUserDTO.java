/*
 * Carries one login session's data both as a plain transfer object and, through @MappedSuperclass,
 * as the column set that the session entity inherits. The LoginUser interface exposes only part of
 * it; the agent, remote-address and login-time getters need a cast to this class, as the test
 * does. The guid stays null here until the entity subclass assigns one on first persist.
 */
package com.melnelor.dcc.security.api.authentication;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * The properties of a login session; mapped, so that the session entity stores them all.
 */
@MappedSuperclass
public class LoginUserDTO implements LoginUser {

    /**
     * Identity column filled by the database on insert, so a DTO built in code carries a null id
     * until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * External key kept apart from id; the test updates a stored row by passing a new DTO that
     * carries only this guid and the changed fields.
     */
    private String guid;
    private String loginname;
    private String name;
    /**
     * The agent fields stay null for a direct login; the test expects a login on behalf of bob to
     * fill agentGuid g-bob and agentName Bob from account_user.
     */
    private String agentLoginname;
    private String agentGuid;
    private String agentName;
    private String remoteHost;
    private String remoteIp;
    private Date loginTime;
    private String ticket;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAgentLoginname() {
        return agentLoginname;
    }

    public void setAgentLoginname(String agentLoginname) {
        this.agentLoginname = agentLoginname;
    }

    public String getAgentGuid() {
        return agentGuid;
    }

    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    @Override
    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}

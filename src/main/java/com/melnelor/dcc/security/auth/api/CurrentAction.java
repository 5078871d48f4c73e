/*
 * Holds one audited action as a mutable bean that the audit service serializes to JSON. Only
 * setters fill it, and nothing here validates values or requires an order. needLog, remoteHost,
 * remoteIp and uri have setters but no getters, so a getter-based serializer such as fastjson2
 * leaves them out of the audit line.
 */
package com.melnelor.dcc.security.auth.api;

import java.util.Date;

/**
 * An action of the current user, as the audit log records it.
 */
public class CurrentAction {

    /**
     * In the test's expiry audit, this holds the session's login name while originalUserLoginName
     * holds its agent's.
     */
    private String currentUserLoginName;
    private String originalUserLoginName;
    /**
     * Names what was acted on; the expiry audit that the test checks uses loginExpire.
     */
    private String resourceIdentity;
    private String resourceName;
    /**
     * Primitive, so an action whose success is never set reads as failed, and needLog likewise
     * defaults to false.
     */
    private boolean success;
    private String result;
    private String appIdentity;
    private Date startTime;
    private Date finishTime;
    private boolean needLog;
    private String remoteHost;
    private String remoteIp;
    private String uri;
    /**
     * A String, so a severity is kept by its code, such as the value of
     * AuditLogServerity.getType(), rather than as the enum.
     */
    private String serverityType;

    public String getCurrentUserLoginName() {
        return currentUserLoginName;
    }

    public void setCurrentUserLoginName(String currentUserLoginName) {
        this.currentUserLoginName = currentUserLoginName;
    }

    /**
     * The login name the user acts on behalf of, if any.
     */
    public String getOriginalUserLoginName() {
        return originalUserLoginName;
    }

    public void setOriginalUserLoginName(String originalUserLoginName) {
        this.originalUserLoginName = originalUserLoginName;
    }

    public String getResourceIdentity() {
        return resourceIdentity;
    }

    public void setResourceIdentity(String resourceIdentity) {
        this.resourceIdentity = resourceIdentity;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAppIdentity() {
        return appIdentity;
    }

    public void setAppIdentity(String appIdentity) {
        this.appIdentity = appIdentity;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public void setNeedLog(boolean needLog) {
        this.needLog = needLog;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getServerityType() {
        return serverityType;
    }

    public void setServerityType(String serverityType) {
        this.serverityType = serverityType;
    }
}

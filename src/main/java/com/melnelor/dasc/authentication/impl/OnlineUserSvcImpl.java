/*
 * Keeps one row per login ticket to track who is online, and keeps that list in step with the
 * single sign-on server. Login adds or refreshes a row, logout and displace remove rows, and
 * invalid writes an expiry audit entry and then deletes the row. The forced logout deletes the
 * local row and asks the server to end the ticket, failing the call if the server refuses. A
 * scheduled job pages through all rows, sends their tickets to the server in batches and
 * invalidates each ticket the server reports as expired.
 */
package com.melnelor.dasc.authentication.impl;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.util.base.BeanUtil;
import com.melnelor.bdf.util.base.JsonUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.audit.api.AuditSvc;
import com.melnelor.dasc.authentication.api.OnlineUserDmn;
import com.melnelor.dasc.authentication.api.OnlineUserSvc;
import com.melnelor.dasc.helper.authentication.cas.httpcomponent.HttpClientUtil;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authentication.LoginUser;
import com.melnelor.dcc.security.api.authentication.LoginUserDTO;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.transaction.Transactional;

import net.javacrumbs.shedlock.core.SchedulerLock;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service("onlineUserSupplier")
public class OnlineUserSvcImpl implements OnlineUserSvc {

    Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Form field names for the two server calls, then the JSON keys read from the forced-logout
     * reply.
     */
    private String REQUEST_PARAM_FORCE_LOGOUT = "ticket";
    private String REQUEST_PARAM_EXPIRE_VALIDATE = "tickets";
    private String RESPONSE_MESSAGE = "message";
    private String RESPONSE_STATUS = "status";
    /**
     * Server message accepted as success in forceLogout, since the ticket is already gone on the
     * server.
     */
    private String SPECIAL_ERROR = "用户已注销或已超期自动注销";
    public static final String LOGIN_EXPIRE = "loginExpire";
    public static final String LOGIN_EXPIRE_MSG = "登录过期自动注销";


    /**
     * Tickets per request in checkLoginStatus, and also the page size used to walk the online
     * rows.
     */
    private static int MAX_VALIDATION = 999;

    @Value("${dasc.sso.clientCallServerUrlPrefix}/forceLogout")
    private String forceLogoutUrl;

    @Value("${dasc.sso.clientCallServerUrlPrefix}/expireCheck")
    private String expireCheckUrl;

    @Value("${dist.dasc.app.identity}")
    private String appIdentity;

    /**
     * When false, the default, the scheduled check returns at once.
     */
    @Value("${dasc.login.validation.enabled:false}")
    private boolean enableCheck;
    @Value("${dasc.login.validation.batchSize:100}")
    private int batchSize;

    @Autowired
    OnlineUserDmn onlineUserDmn;
    @Autowired
    UserDmn userDmn;
    @Autowired
    AuditSvc auditSvc;

    /**
     * 登录
     */
    @Override
    @Transactional
    public void login(String loginname, String agentUserLoginname, String remoteHost, String remoteIp, String ticket) {
        log.debug("user [{}]/[{}] logged in : remoteHost=[{}], remoteIp=[{}]", loginname, agentUserLoginname, remoteHost, remoteIp);
        User user = userDmn.loadUserByLoginName(loginname);
        // One row per login name and ticket pair: a repeated login with the same ticket only sets
        // a new login time.
        LoginUser loginUser = onlineUserDmn.getByLoginNameAndTicket(loginname, ticket);
        if (loginUser == null) {
            LoginUserDTO loginUserDTO = new LoginUserDTO();
            loginUserDTO.setLoginname(loginname);
            loginUserDTO.setName(user.getUserName());
            // Agent fields are filled only when an agent login name is given; otherwise they stay
            // unset.
            if (!StringUtil.isEmpty(agentUserLoginname)) {
                User agent = userDmn.loadUserByLoginName(agentUserLoginname);
                loginUserDTO.setAgentLoginname(agentUserLoginname);
                loginUserDTO.setAgentGuid(agent.getGuid());
                loginUserDTO.setAgentName(agent.getUserName());
            }
            loginUserDTO.setRemoteHost(remoteHost);
            loginUserDTO.setRemoteIp(remoteIp);
            loginUserDTO.setLoginTime(new Date());
            loginUserDTO.setTicket(ticket);
            onlineUserDmn.save(loginUserDTO);
        } else {
            loginUser.setLoginTime(new Date());
        }
    }


    /**
     * 登出
     */
    @Override
    @Transactional
    public void logout(String loginname, String ticket) {
        log.debug("user [{}] logged out", loginname);
        // Only the row for this ticket goes, so other sessions of the same login name stay online.
        onlineUserDmn.deleteByLoginnameAndTicket(loginname, ticket);
    }


    /**
     * 失效
     */
    @Override
    @Transactional
    public void invalid(String ticket, Date startTime) {
        LoginUser onlineUser = onlineUserDmn.getByTicket(ticket);
        // A ticket whose row is already gone, e.g. logged out meanwhile, has nothing to expire.
        if (onlineUser == null) {
            return;
        }
        log.debug("login of user [{}] has been expired", onlineUser.getLoginname());
        // The audit entry names the expired user and any agent; no request lies behind an expiry,
        // so host, IP and URI are single spaces.
        CurrentAction currentAction = new CurrentAction();
        currentAction.setCurrentUserLoginName(onlineUser.getLoginname());
        currentAction.setOriginalUserLoginName(onlineUser.getAgentLoginname());
        currentAction.setResourceIdentity(LOGIN_EXPIRE);
        currentAction.setResourceName(LOGIN_EXPIRE_MSG);
        currentAction.setSuccess(true);
        currentAction.setResult(null);
        currentAction.setAppIdentity(appIdentity);
        currentAction.setStartTime(startTime);
        currentAction.setFinishTime(new Date());
        currentAction.setNeedLog(true);
        currentAction.setRemoteHost(" ");
        currentAction.setRemoteIp(" ");
        currentAction.setUri(" ");
        currentAction.setServerityType(AuditLogServerity.NORMAL.getType());
        auditSvc.record(currentAction, null);
        onlineUserDmn.deleteByGuid(onlineUser.getGuid());
    }


    /**
     * 强制登出
     */
    @Override
    @Transactional
    public void displace(String loginName, String ticket) {
        // Keeps only the session with this ticket: every other row of the same login name is
        // removed.
        onlineUserDmn.deleteByLoginnameAndTicketNotIn(loginName, ticket);
    }

    /**
     * 强制用户退出（系统管理员操作）
     */
    @Override
    @Transactional
    public void forceLogout(CurrentAction currentAction, String loginUserGuid) {
        LoginUser loginUser = onlineUserDmn.getByGuid(loginUserGuid);
        // An unknown guid does nothing: no delete, no request and no result.
        if (loginUser != null) {
            onlineUserDmn.deleteByGuid(loginUserGuid);
            log.debug("sending request to force user to logout: {}", forceLogoutUrl);
            Map<String, String> params = new HashMap<>(1);
            params.put(REQUEST_PARAM_FORCE_LOGOUT, loginUser.getTicket());
            try (CloseableHttpResponse response = HttpClientUtil.post(forceLogoutUrl, params)) {
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    // A non-200 HTTP status fails the call, so the deleted row is rolled back.
                    throw new BusinessException("强制用户退出出错：{0}", response.getStatusLine().getStatusCode());
                }
                String result = HttpClientUtil.getResult(response);
                JSONObject json = JSON.parseObject(result);
                String responseMessage = json.getString(RESPONSE_MESSAGE);
                int statusCode = getStatus(json.getString(RESPONSE_STATUS));
                // The reply body carries its own status: only "success" counts as OK, but the
                // already-logged-out message is also accepted, e.g. status "fail" with that
                // message passes.
                if (statusCode != HttpStatus.SC_OK && !StringUtil.equals(SPECIAL_ERROR, responseMessage)) {
                    throw new BusinessException("强制用户退出出错：{0}", responseMessage);
                }
                // Reached only on success; the action's result names the user and login name.
                currentAction.setResult("用户姓名:" + loginUser.getName() + ", 登录名:" + loginUser.getLoginname());
            } catch (Exception e) {
                // Every failure, including the BusinessException thrown above, is wrapped again
                // with its message.
                throw new BusinessException(e, e.getMessage());
            }
        }
    }

    /**
     * 定时获取有效期中token并校验token线程
     */
    @Override
    @Scheduled(cron = "${dasc.login.validation.schedule:0 0/5 * * * ?}")
    @SchedulerLock(name = "login-validation", lockAtMostForString = "${dasc.login.validation.maxLockDuration:600}", lockAtLeastForString = "${dasc.login.validation.minLockDuration:300}")
    public void checkLoginStatus() {
        if (!enableCheck) {
            return;
        }
        long total = onlineUserDmn.count();
        // Ceiling division: 2500 rows give (2500 + 998) / 999 = 3 groups, and 0 rows give none.
        long groups = (total + MAX_VALIDATION - 1) / MAX_VALIDATION;
        log.info("check login status of online users : {}", total);
        for (int i = 0; i < groups; i++) {
            log.debug("process login user status group {}/{}", i + 1, groups);
            Page<LoginUser> users = onlineUserDmn.page(i + 1, MAX_VALIDATION);
            Map<String, String> params = new HashMap<>(1);
            // The group's tickets are sent as one JSON array string in the "tickets" field.
            params.put(REQUEST_PARAM_EXPIRE_VALIDATE, JSON.toJSONString(BeanUtil.copyPropertyToList(users.getContent(), String.class, "ticket")));
            try (CloseableHttpResponse response = HttpClientUtil.post(expireCheckUrl, params)) {
                // A failed HTTP status or a non-array reply skips only this group; the loop moves
                // on to the next.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    log.error("check login status error, make sure you are using dasc-sso ：\nurl={}\nstatus={}\ncontent={}", expireCheckUrl, response.getStatusLine().getStatusCode(), HttpClientUtil.getResult(response));
                    continue;
                }
                String result = HttpClientUtil.getResult(response);
                if (!JsonUtil.isArray(result)) {
                    log.error("check login status error, response of url={} is not json array, make sure you are using dasc-sso : \n{}", expireCheckUrl, result);
                    continue;
                }
                JSONArray expireTickets = JSON.parseArray(result);
                log.debug("expired login number of group {} : {}", i + 1, expireTickets.size());
                // Each ticket returned is treated as expired: invalid audits it and deletes its
                // row, and a ticket with no row is ignored.
                for (Object expireTicket : expireTickets) {
                    invalid((String) expireTicket, new Date());
                }
                // The one-second pause follows only a fully processed group; skipped groups go on
                // without it.
                TimeUnit.SECONDS.sleep(1);
            } catch (Exception e) {
                // Any other failure in a group is logged and the loop continues, so one bad group
                // does not stop the run.
                log.error(String.format("check login status failed ：%s", e.getMessage()), e);
            }
        }
    }

    /**
     * Maps the reply's status text to an HTTP code: "success" gives 200, anything else, null
     * included, gives 500.
     */
    private int getStatus(String responseStatus) {
        if (StringUtil.equals(responseStatus, "success")) {
            return HttpStatus.SC_OK;
        }
        return HttpStatus.SC_INTERNAL_SERVER_ERROR;
    }
}

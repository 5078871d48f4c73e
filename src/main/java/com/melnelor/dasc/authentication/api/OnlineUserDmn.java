/*
 * Declares storage operations for online-user sessions held as LoginUserEntity rows with Integer
 * ids: create or refresh, lookups by ticket or login name, paged listing and search, and deletes
 * by login name and ticket.
 */
package com.melnelor.dasc.authentication.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authentication.impl.jpa.LoginUserEntity;
import com.melnelor.dcc.security.api.authentication.LoginUser;

import org.springframework.data.domain.Page;

public interface OnlineUserDmn extends GenericDmn<LoginUserEntity, Integer> {

    LoginUser addOrUpdate(LoginUser latestLoginUser);

    /**
     * 根据Ticket获取登录用户
     */
    LoginUser getByTicket(String ticketId);

    /**
     * 分页
     */
    Page page(Integer pageIndex, Integer pageSize);

    /**
     * 搜索
     */
    Page pageSearch(int pageIndex, int pageSize, String condition);

    /**
     * 根据登录名、ticket获取
     */
    LoginUser getByLoginNameAndTicket(String loginname, String ticket);

    void save(LoginUser latestLoginUser);

    /**
     * Removes every row for the login name except the one with the given ticket.
     */
    void deleteByLoginnameAndTicketNotIn(String loginName, String ticket);

    void deleteByLoginnameAndTicket(String loginname, String ticket);

    void deleteByTicket(String ticket);
}

/*
 * Spring Data repository for login-user rows keyed by Integer. Its JPQL queries find or delete
 * rows by login name and ticket, and a row whose ticket is null matches any ticket given.
 */
package com.melnelor.dasc.authentication.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.authentication.LoginUser;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

/**
 * 登录用户Repository
 *
 */
public interface OnlineUserRepo extends GuidCrudRepository<LoginUserEntity, Integer>{
	
	/**
	 * One parameter is bound to all four LIKE clauses and no wildcards are added here, so the
	 * caller must supply them; for example "%ann%" matches "ann" anywhere in the login name, name,
	 * agent login name or agent name.
	 */
	@Query("SELECT u FROM #{#entityName} u WHERE u.loginname LIKE ?1 OR u.name LIKE ?1 OR u.agentLoginname LIKE ?1 OR u.agentName LIKE ?1")
	Page search(String condition, Pageable pageable);
	/**
	 * 根据登录名称和ticket查询用户信息
	 * @param loginName 登录名称
	 * @param ticket ticket号
	 * @return 用户信息
	 */
	@Query("SELECT u FROM #{#entityName} u WHERE u.loginname = ?1 AND (u.ticket is null OR u.ticket = ?2)")
	LoginUser getByLoginNameAndTicket(String loginName, String ticket);
	
	/**
	 * 删除同名的ticket不同的用户
	 * @param loginname 登录名称
	 * @param ticket ticket号
	 */
	void deleteByLoginnameAndTicketNot(String loginname, String ticket);
	
	/**
	 * 删除同名和ticket相同的用户
	 */
	@Modifying
	@Query("DELETE FROM #{#entityName} u  WHERE u.loginname = ?1 and (u.ticket is null OR u.ticket = ?2)")
	void deleteByLoginnameAndTicket(String loginname, String ticket);
	
	/**
	 * 按ticket删除用户
	 */
	void deleteByTicket(String ticket);
	
	/**
	 * 按ticket查询用户
	 */
	LoginUser getByTicket(String ticket);

}

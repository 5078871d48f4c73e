/*
 * Implements the online-user store on a guid-aware Spring Data repository and hands that
 * repository to the generic base through getRepository. Callers may pass any LoginUser: save and
 * addOrUpdate turn non-entity objects into LoginUserEntity copies before writing, so the
 * repository only receives entities. Listing and search share one sort, newest login first.
 */
package com.melnelor.dasc.authentication.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GenericDao;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.SqlUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.authentication.api.OnlineUserDmn;
import com.melnelor.dasc.authentication.impl.jpa.LoginUserEntity;
import com.melnelor.dasc.authentication.impl.jpa.OnlineUserRepo;
import com.melnelor.dcc.security.api.authentication.LoginUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class OnlineUserDmnImpl extends GenericDmnImpl<LoginUserEntity, Integer> implements OnlineUserDmn {
    @Autowired
    OnlineUserRepo onlineUserRepo;
    @Autowired
    GenericDao genericDao;
    /**
     * Shared by page and pageSearch, so every listing is ordered by loginTime descending.
     */
    Sort defaultSort = PageUtil.getSort(Sort.Direction.DESC, "loginTime");

    @Override
    public String getEntityName() {
        return "在线用户";
    }

    @Override
    public GuidCrudRepository<LoginUserEntity, Integer> getRepository() {
        return onlineUserRepo;
    }

    @Override
    public LoginUser addOrUpdate(LoginUser loginUser) {
        // Copying id and guid from an existing row makes the later save update that row rather
        // than insert a second one; with no match the object is saved as new.
        LoginUserEntity entity = getByGuid(loginUser.getGuid());
        if (entity != null) {
            loginUser.setId(entity.getId());
            loginUser.setGuid(entity.getGuid());
        }
        // The copy is made after id and guid are set, so it carries them; in that case the
        // returned value is the copy, not the caller's object.
        if (!(loginUser instanceof LoginUserEntity)) {
            loginUser = BeanHelper.copyProperties(loginUser, LoginUserEntity.class);
        }
        save(loginUser);
        return loginUser;
    }

    /**
     * 根据Ticket获取登录用户
     */
    @Override
    public LoginUser getByTicket(String ticketId) {
        return onlineUserRepo.getByTicket(ticketId);
    }


    /**
     * 分页
     */
    @Override
    public Page page(Integer pageIndex, Integer pageSize) {
        // A null condition takes the blank branch of pageSearch and lists all rows.
        return pageSearch(pageIndex, pageSize, null);
    }

    /**
     * 搜索
     */
    @Override
    public Page pageSearch(int pageIndex, int pageSize, String condition) {
        Page page;
        Pageable pageable = PageUtil.getPageRequest(pageIndex, pageSize, defaultSort);
        if (StringUtil.isBlank(condition)) {
            page = onlineUserRepo.findAll(pageable);
        } else {
            // The condition is escaped and wrapped in percent signs for a contains match, e.g.
            // "adm" becomes "%adm%".
            page = onlineUserRepo.search("%" + SqlUtil.escapeParam(condition) + "%", pageable);
        }
        return page;
    }


    /**
     * 根据登录名、ticket获取
     */
    @Override
    public LoginUser getByLoginNameAndTicket(String loginname, String ticket) {
        return onlineUserRepo.getByLoginNameAndTicket(loginname, ticket);
    }

    /**
     * 保存用户
     */
    @Override
    public void save(LoginUser loginUser) {
        if (!(loginUser instanceof LoginUserEntity)) {
            loginUser = BeanHelper.copyProperties(loginUser, LoginUserEntity.class);
        }
        // The cast holds because the branch above has already turned any other LoginUser into an
        // entity.
        onlineUserRepo.save((LoginUserEntity) loginUser);
    }

    /**
     * 删除非指定ticket的某用户
     */
    @Override
    public void deleteByLoginnameAndTicketNotIn(String loginName, String ticket) {
        onlineUserRepo.deleteByLoginnameAndTicketNot(loginName, ticket);
    }

    @Override
    public void deleteByLoginnameAndTicket(String loginname, String ticket) {
        onlineUserRepo.deleteByLoginnameAndTicket(loginname, ticket);
    }

    @Override
    public void deleteByTicket(String ticket) {
        onlineUserRepo.deleteByTicket(ticket);
    }
}

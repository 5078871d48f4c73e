package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dcc.security.api.account.User;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A user of the account store: table account_user (guid, login_name, user_name).
 */
@Entity
@Table(name = "account_user")
public class UserEntity implements User {

    /**
     * No generator is set, so every row must be stored together with its guid.
     */
    @Id
    private String guid;
    /**
     * Maps to the column login_name by Spring Boot's default naming, which is the column
     * getByLoginName queries.
     */
    private String loginName;
    private String userName;

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public String getUserName() {
        return userName;
    }
}

/*
 * Derived-query repository that finds account users by their loginName property.
 */
package com.melnelor.dasc.account.impl.jpa;

import org.springframework.data.repository.Repository;

/**
 * 账号Repository
 */
public interface UserRepo extends Repository<UserEntity, String> {

    UserEntity getByLoginName(String loginName);
}

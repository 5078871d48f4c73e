/*
 * Answers login-name lookups for the account domain by delegating to the JPA repository, whose
 * UserEntity result already implements User.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserRepo;
import com.melnelor.dcc.security.api.account.User;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserDmnImpl implements UserDmn {
    @Autowired
    UserRepo userRepo;

    @Override
    public User loadUserByLoginName(String loginName) {
        return userRepo.getByLoginName(loginName);
    }
}

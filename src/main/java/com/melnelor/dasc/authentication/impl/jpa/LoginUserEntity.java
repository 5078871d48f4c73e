package com.melnelor.dasc.authentication.impl.jpa;

import com.melnelor.dcc.security.api.authentication.LoginUserDTO;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.PrePersist;

/**
 * 在线用户: one row per login session.
 */
@Entity
public class LoginUserEntity extends LoginUserDTO {

    /**
     * A new row gets a guid.
     */
    @PrePersist
    void assignGuid() {
        // A guid already set is kept. Only a row that arrives without one gets a random UUID, and
        // only on its first insert.
        if (getGuid() == null) {
            setGuid(UUID.randomUUID().toString());
        }
    }
}

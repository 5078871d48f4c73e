/*
 * Checks that, with validation on and a cron schedule, expired sessions disappear without any
 * request being made. It uses its own in-memory H2 database and its own SSO server process, which
 * is started with only live-s.
 */
package com.melnelor.dasc.authentication;

import static org.assertj.core.api.Assertions.assertThat;

import com.melnelor.dasc.authentication.api.OnlineUserDmn;
import com.melnelor.dcc.security.api.authentication.LoginUserDTO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Six-field Spring cron, with seconds first, so a * in every field runs the check each second.
 */
@SpringBootTest(properties = {"spring.datasource.url=jdbc:h2:mem:scheduled", "dasc.login.validation.enabled=true",
        "dasc.login.validation.schedule=* * * * * ?"})
class ScheduledCheckTest {

    static final String SSO = OnlineUserTest.startSsoServer("live-s");

    @DynamicPropertySource
    static void sso(DynamicPropertyRegistry registry) {
        registry.add("dasc.sso.clientCallServerUrlPrefix", () -> SSO);
    }

    @Autowired
    OnlineUserDmn onlineUserDmn;

    @Test
    void theScheduledCheckRemovesExpiredSessionsWithoutARequest() throws Exception {
        // Both sessions are saved directly for alice, bypassing the supplier; only gone-s is
        // unknown to the SSO server.
        for (String ticket : new String[] {"live-s", "gone-s"}) {
            LoginUserDTO session = new LoginUserDTO();
            session.setLoginname("alice");
            session.setTicket(ticket);
            onlineUserDmn.save(session);
        }
        // Polls up to 100 times at 100 ms, about ten seconds, and stops as soon as gone-s is
        // removed; the assertions after the loop decide the result.
        for (int i = 0; i < 100 && onlineUserDmn.getByTicket("gone-s") != null; i++) {
            Thread.sleep(100);
        }
        assertThat(onlineUserDmn.getByTicket("gone-s")).isNull();
        assertThat(onlineUserDmn.getByTicket("live-s")).isNotNull();
    }
}

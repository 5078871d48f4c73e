/*
 * Exercises the online-session features end to end, against an in-memory H2 database, a separate
 * SSO server process and the HTTP endpoints called through MockMvc. Sessions are created either
 * through the security-layer supplier, which resolves names from account_user, or directly through
 * the domain service. Results are checked through the domain service, raw SQL on
 * login_user_entity, the JSON replies and the captured audit output. All tests share one database
 * that is never cleared between them, so each test uses its own tickets and login names; only the
 * paging test wipes the table first.
 */
package com.melnelor.dasc.authentication;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.authentication.api.OnlineUserDmn;
import com.melnelor.dasc.authentication.api.OnlineUserSvc;
import com.melnelor.dasc.authentication.impl.jpa.OnlineUserRepo;
import com.melnelor.dasc.helper.authentication.cas.httpcomponent.HttpClientUtil;
import com.melnelor.dcc.security.api.authentication.LoginUser;
import com.melnelor.dcc.security.api.authentication.LoginUserDTO;
import com.melnelor.dcc.security.auth.api.OnlineUserSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Each test class names its own in-memory database. "-" is Spring's cron value for a disabled
 * schedule, so here expiry checks run only when a test calls checkLoginStatus, unlike
 * ScheduledCheckTest.
 */
@SpringBootTest(properties = {"spring.datasource.url=jdbc:h2:mem:online", "dasc.login.validation.enabled=true",
        "dasc.login.validation.schedule=-", "dasc.login.validation.minLockDuration=0"})
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class OnlineUserTest {

    // Started in a static initializer, so the URL exists before the Spring context reads the
    // dynamic property. The tickets passed here are the ones the tests expect the SSO server to
    // treat as live.
    static final String SSO = startSsoServer("live-1", "live-2", "live-3");

    @DynamicPropertySource
    static void sso(DynamicPropertyRegistry registry) {
        // Overrides the configured SSO URL prefix with the base URL of the server process started
        // above.
        registry.add("dasc.sso.clientCallServerUrlPrefix", () -> SSO);
    }

    @Autowired
    @Qualifier("onlineUserSupplier")
    OnlineUserSupplier supplier;
    @Autowired
    OnlineUserSvc onlineUserSvc;
    @Autowired
    OnlineUserDmn onlineUserDmn;
    @Autowired
    OnlineUserRepo onlineUserRepo;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    TransactionTemplate transaction;
    @Autowired
    MockMvc mvc;

    @BeforeEach
    void accounts() {
        // MERGE ... KEY (guid) is H2's upsert, so running it before every test leaves one row per
        // user instead of failing on the key. The supplier resolves Alice and the agent Bob from
        // these rows.
        jdbc.update("MERGE INTO account_user (guid, login_name, user_name) KEY (guid) VALUES"
                + " ('g-alice', 'alice', 'Alice'), ('g-bob', 'bob', 'Bob')");
    }

    // Raw SQL on the session table, ordered by ticket so that containsExactly sees a stable order;
    // the column names follow Spring Boot's default snake_case mapping.
    List<String> tickets(String loginname) {
        return jdbc.queryForList("SELECT ticket FROM login_user_entity WHERE loginname = ? ORDER BY ticket", String.class, loginname);
    }

    // Stores a session directly through the domain service, using a login time in epoch
    // milliseconds (1000 is one second after the epoch). It returns the stored session so callers
    // can read its generated guid.
    LoginUser session(String loginname, String ticket, long loginTime) {
        LoginUserDTO session = new LoginUserDTO();
        session.setLoginname(loginname);
        session.setTicket(ticket);
        session.setLoginTime(new Date(loginTime));
        return onlineUserDmn.addOrUpdate(session);
    }

    // Sends the guid as a form parameter; on success the reply is the success JSON built by
    // BaseController.
    ResultActions forceLogout(String loginUserGuid) throws Exception {
        return mvc.perform(post("/users/online/forceLogout").param("loginUserGuid", loginUserGuid));
    }

    /**
     * Starts stubs/SsoServer.java with the live tickets, as the README does, and gives its URL.
     */
    static String startSsoServer(String... tickets) {
        // The script path is relative, so the tests must run from the project root; the java
        // binary is taken from the JVM that runs the tests.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "stubs/SsoServer.java", "0"));
        command.addAll(List.of(tickets));
        try {
            // Standard error is merged into standard output so that the first line read is
            // whatever the server prints first. The shutdown hook kills the process when the test
            // JVM exits.
            Process server = new ProcessBuilder(command).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Blocks until the server prints its first line, then takes the text from the first
            // "http" onward as the base URL. A null line or a line without "http" throws here and
            // fails class initialization.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            return line.substring(line.indexOf("http"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void loginStoresOneSessionPerLoginNameAndTicket() throws Exception {
        // Agent bob is resolved against account_user, so the stored session gets bob's guid g-bob
        // and user name Bob, and alice's own name Alice.
        supplier.login("alice", "bob", "host", "ip", "login-1");
        LoginUserDTO first = (LoginUserDTO) onlineUserDmn.getByLoginNameAndTicket("alice", "login-1");
        assertThat(first).extracting("name", "agentLoginname", "agentGuid", "agentName", "remoteHost")
                .containsExactly("Alice", "bob", "g-bob", "Bob", "host");
        // The 5 ms pause makes the second login time strictly later than the first, so isAfter can
        // tell a real update from no change.
        Thread.sleep(5);
        // Same login name and ticket, now without an agent: the test expects the existing row to
        // be updated, keeping the same id, rather than a second row inserted.
        supplier.login("alice", null, "host", "ip", "login-1");
        LoginUserDTO again = (LoginUserDTO) onlineUserDmn.getByLoginNameAndTicket("alice", "login-1");
        assertThat(again.getId()).isEqualTo(first.getId());
        assertThat(again.getLoginTime()).isAfter(first.getLoginTime());
    }

    @Test
    void logoutRemovesOnlyThatSession() {
        supplier.login("bob", null, "host", "ip", "logout-1");
        supplier.login("bob", null, "host", "ip", "logout-2");
        // Bob holds two tickets, and logging out one of them must leave the other in place.
        supplier.logout("bob", "logout-1");
        assertThat(tickets("bob")).contains("logout-2").doesNotContain("logout-1");
    }

    @Test
    void displaceKeepsOnlyTheSessionWithTheTicket() {
        supplier.login("alice", null, "host", "ip", "displace-1");
        supplier.login("alice", null, "host", "ip", "displace-2");
        // Bob's session has to survive alice's displace, which shows that displacement is scoped
        // to one login name.
        supplier.login("bob", null, "host", "ip", "displace-3");
        supplier.displace("alice", "displace-2");
        assertThat(tickets("alice")).containsExactly("displace-2");
        assertThat(tickets("bob")).contains("displace-3");
    }

    @Test
    void invalidAuditsTheExpiryAndRemovesTheSession(CapturedOutput output) {
        supplier.login("alice", "bob", "host", "ip", "invalid-1");
        supplier.invalid("invalid-1", new Date());
        // The three keys have to appear in this order on a single output line, because .* does not
        // match line breaks.
        assertThat(output).containsPattern("\"currentUserLoginName\":\"alice\".*\"originalUserLoginName\":\"bob\".*\"resourceIdentity\":\"loginExpire\"");
        assertThat(onlineUserDmn.getByTicket("invalid-1")).isNull();
    }

    @Test
    void pageListsNewestLoginFirst() throws Exception {
        // Removes the sessions left by other tests so that totalElements is exactly three.
        onlineUserRepo.deleteAll();
        // Login times 1000 < 2000 < 3000 fix the order. Newest first with a page size of 2 gives
        // new and mid on page 1 and only page-1's session on page 2, since page numbers start at
        // 1.
        session("old", "page-1", 1000);
        session("mid", "page-2", 2000);
        session("new", "page-3", 3000);
        mvc.perform(get("/users/online/page?pageIndex=1&pageSize=2"))
                .andExpect(jsonPath("$.data.content[*].loginname", contains("new", "mid")))
                .andExpect(jsonPath("$.data.totalElements").value(3));
        mvc.perform(get("/users/online/page?pageIndex=2&pageSize=2"))
                .andExpect(jsonPath("$.data.content[*].ticket", contains("page-1")));
    }

    @Test
    void searchMatchesTypedWildcardsLiterally() throws Exception {
        // s_1 and sx1 differ only where the _ sits. An unescaped LIKE _ would match both, so
        // expecting only s_1 shows the wildcard is matched literally.
        session("s_1", "search-1", 1000);
        session("sx1", "search-2", 2000);
        // This session has no ticket or login time, and only its agent name contains "ent Sm".
        // Finding carol therefore shows that the search also matches substrings of agentName,
        // spaces included.
        LoginUserDTO agent = new LoginUserDTO();
        agent.setLoginname("carol");
        agent.setAgentName("Agent Smith");
        onlineUserDmn.save(agent);
        mvc.perform(get("/users/online/search?pageIndex=1&pageSize=10&condition=s_1"))
                .andExpect(jsonPath("$.data.content[*].loginname", contains("s_1")));
        mvc.perform(get("/users/online/search?pageIndex=1&pageSize=10&condition=ent Sm"))
                .andExpect(jsonPath("$.data.content[*].loginname", contains("carol")));
    }

    @Test
    void addOrUpdateUpdatesTheRowWithTheGuidAndDeleteByTicketRemovesIt() {
        supplier.login("bob", null, "host", "ip", "update-1");
        LoginUser stored = onlineUserDmn.getByTicket("update-1");
        // A fresh DTO carrying only the guid, login name, ticket and a new host. The check expects
        // exactly one row for the ticket, now holding other-host.
        LoginUserDTO update = new LoginUserDTO();
        update.setGuid(stored.getGuid());
        update.setLoginname("bob");
        update.setTicket("update-1");
        update.setRemoteHost("other-host");
        onlineUserDmn.addOrUpdate(update);
        assertThat(jdbc.queryForList("SELECT remote_host FROM login_user_entity WHERE ticket = 'update-1'", String.class))
                .containsExactly("other-host");
        // Runs inside a TransactionTemplate transaction, because a JPA delete query needs an
        // active transaction to execute.
        transaction.executeWithoutResult(status -> onlineUserDmn.deleteByTicket("update-1"));
        assertThat(onlineUserDmn.getByTicket("update-1")).isNull();
    }

    @Test
    void forceLogoutEndsTheTicketAtTheSsoServer() throws Exception {
        // live-1 is a ticket the SSO server knows, so force logout must both drop the local row
        // and end the ticket at the server.
        forceLogout(session("alice", "live-1", 1000).getGuid()).andExpect(jsonPath("$.success").value(true));
        assertThat(onlineUserDmn.getByTicket("live-1")).isNull();
        // expireCheck takes a JSON array of tickets as a form field and answers with the expired
        // ones; try-with-resources closes the response.
        try (CloseableHttpResponse expired = HttpClientUtil.post(SSO + "/expireCheck", Map.of("tickets", "[\"live-1\"]"))) {
            assertThat(HttpClientUtil.getResult(expired)).isEqualTo("[\"live-1\"]");
        }
        // The SSO server answers that the ticket is gone already: still a success.
        forceLogout(session("alice", "live-1", 2000).getGuid()).andExpect(jsonPath("$.success").value(true));
        assertThat(onlineUserDmn.getByTicket("live-1")).isNull();
        // An unknown guid is also expected to succeed, with nothing to remove.
        forceLogout("unknown").andExpect(jsonPath("$.success").value(true));
    }

    @Test
    void forceLogoutKeepsTheSessionWhenTheSsoServerFails() {
        // The service bean may be a proxy, so the field is read and written on the unwrapped
        // target. The finally block restores the original URL so that later tests in the shared
        // context reach the working server.
        Object target = AopTestUtils.getTargetObject(onlineUserSvc);
        Object url = ReflectionTestUtils.getField(target, "forceLogoutUrl");
        String guid = session("bob", "live-2", 1000).getGuid();
        try {
            // Unreachable, then a 404 reply.
            for (String failing : List.of("http://localhost:1/forceLogout", SSO + "/missing")) {
                // Port 1 on localhost gives an I/O failure, and /missing gives a 404 reply. Both
                // must reach MockMvc as a BusinessException cause, and the local session must be
                // kept.
                ReflectionTestUtils.setField(target, "forceLogoutUrl", failing);
                assertThatThrownBy(() -> forceLogout(guid)).hasCauseInstanceOf(BusinessException.class);
                assertThat(onlineUserDmn.getByTicket("live-2")).isNotNull();
            }
        } finally {
            ReflectionTestUtils.setField(target, "forceLogoutUrl", url);
        }
    }

    @Test
    void checkLoginStatusRemovesTheSessionsTheSsoServerReportsExpired(CapturedOutput output) throws Exception {
        // live-3 is live at the SSO server and gone-1 is not, so the check must remove only gone-1
        // and audit its expiry for bob.
        session("alice", "live-3", 1000);
        session("bob", "gone-1", 1000);
        mvc.perform(get("/users/online/checkLoginStatus")).andExpect(jsonPath("$.success").value(true));
        assertThat(onlineUserDmn.getByTicket("gone-1")).isNull();
        assertThat(onlineUserDmn.getByTicket("live-3")).isNotNull();
        assertThat(output).containsPattern("\"currentUserLoginName\":\"bob\".*\"resourceIdentity\":\"loginExpire\"");

        Object target = AopTestUtils.getTargetObject(onlineUserSvc);
        // With enableCheck off, the endpoint is expected to leave gone-2 in place; the flag is set
        // back right after the request.
        ReflectionTestUtils.setField(target, "enableCheck", false);
        session("bob", "gone-2", 1000);
        mvc.perform(get("/users/online/checkLoginStatus"));
        ReflectionTestUtils.setField(target, "enableCheck", true);
        assertThat(onlineUserDmn.getByTicket("gone-2")).isNotNull();
    }
}

/*
 * Audits by logging: the action is serialized to JSON with fastjson2, and the detail is appended
 * through its toString, at info level.
 */
package com.melnelor.dasc.audit.impl;

import com.alibaba.fastjson2.JSON;
import com.melnelor.dasc.audit.api.AuditSvc;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Writes each audit record as one line on the "audit" logger.
 */
@Service
public class AuditSvcImpl implements AuditSvc {

    Logger log = LoggerFactory.getLogger("audit");

    @Override
    public void record(CurrentAction currentAction, Object detail) {
        // A null detail prints as "null"; the JSON contains only the properties that CurrentAction
        // exposes through getters.
        log.info("{} detail={}", JSON.toJSONString(currentAction), detail);
    }
}

package com.melnelor.dasc.audit.api;

import com.melnelor.dcc.security.auth.api.CurrentAction;

/**
 * 审计服务
 */
public interface AuditSvc {

    /**
     * Records the action, with the detail when one is given.
     */
    void record(CurrentAction currentAction, Object detail);
}

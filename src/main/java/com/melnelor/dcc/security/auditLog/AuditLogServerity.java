package com.melnelor.dcc.security.auditLog;

/**
 * Severity of an audited action.
 */
public enum AuditLogServerity {
    NORMAL("normal");

    private final String type;

    AuditLogServerity(String type) {
        this.type = type;
    }

    /**
     * The code stored with the audit record.
     */
    public String getType() {
        // Returns the lower-case code, not the constant name: NORMAL gives normal.
        return type;
    }
}

package com.melnelor.bdf.base.common.exception;

import java.text.MessageFormat;

/**
 * A failure of a business rule, reported to the caller with its message.
 */
public class BusinessException extends RuntimeException {

    /**
     * The message is the pattern with its {0}, {1}... replaced by the arguments.
     */
    public BusinessException(String pattern, Object... arguments) {
        // MessageFormat treats a single quote as a quoting mark, so a lone apostrophe in the
        // pattern vanishes. Write two instead.
        super(MessageFormat.format(pattern, arguments));
    }

    public BusinessException(Throwable cause, String message) {
        super(message, cause);
    }
}

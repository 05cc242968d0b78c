/*
 * Turns java.util.logging records into IMessage display text. A record whose parameters hold
 * exactly one IMessage goes through MessageLoggerUtils.formatErrorMessage; any other record falls
 * back to the record's own toString. Both flags are fixed at construction and passed on every
 * call, so one instance always formats the same way.
 */
package com.torrazo.ui.ientity.messages;

import com.torrazo.entityinterfaces.message.IMessage;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class BasicMessageFormatter extends Formatter {

    /**
     * Passed as the HTML flag, so false gives text with all tags stripped.
     */
    private boolean htmlOk;
    private boolean showConnectionPointModuleNames;

    /**
     * Both flags default to true through the chained constructors.
     */
    public BasicMessageFormatter() {
        this(true);
    }

    public BasicMessageFormatter(boolean htmlOk) {
        this(htmlOk, true);
    }

    public BasicMessageFormatter(boolean htmlOk, boolean showConnectionPointModuleNames) {
        this.htmlOk = htmlOk;
        this.showConnectionPointModuleNames = showConnectionPointModuleNames;
    }

    /** Uses the parameters of the log record. If there's only one IMessage
     * in the parameters, it will format it.
     */
    @Override
    public String format(LogRecord record) {
        Object[] params = record.getParameters();
        // Records with no parameters, or with an IMessage plus any other parameter, are not
        // treated as messages.
        if (params != null && params.length == 1 && params[0] instanceof IMessage) {
            IMessage message = (IMessage) params[0];
            return MessageLoggerUtils.formatErrorMessage(message,
                                                  showConnectionPointModuleNames,
                                                  true,
                                                  htmlOk);
        }
        return record.toString();
    }
}

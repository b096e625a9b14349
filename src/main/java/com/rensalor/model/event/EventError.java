/*
 * Carries an error detail and a code, and writes one line through ErrorReporter every time an
 * instance is constructed.
 */
package com.rensalor.model.event;

import com.rensalor.util.ErrorReporter;

public class EventError {
    private String labelAnnalytic = "error_unknown";

    public static final int SERVER_ERROR = 0;
    public static final int UI_ERROR = 1;
    public static final int EXCEPTION_CODE = 2;
    public static final int DATA_ERROR = 3;

    public String detail;
    public int code;
    public String msgForAnalytic;

    public EventError(String detail, int code, String msgForAnalytic) {
        this.detail = detail;
        this.code = code;
        // Only SERVER_ERROR changes the label. Code 0 with the message "timeout" logs "server
        // error || timeout", while any other code logs "error_unknown || timeout".
        if(code == SERVER_ERROR) this.labelAnnalytic = "server error";
        ErrorReporter.logEvent("Error",labelAnnalytic+" || "+msgForAnalytic);
    }
}

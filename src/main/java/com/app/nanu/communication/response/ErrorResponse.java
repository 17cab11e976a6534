package com.app.nanu.communication.response;

/**
 * A reply whose status is not OK: {"status": 0, "message": ..., "error": {"code": ...}}. The
 * error starts empty, as a request that never reached the server has none.
 */
public class ErrorResponse extends StatusObject {
    private String message;
    private ErrorDetails error = new ErrorDetails();

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ErrorDetails getError() {
        return error;
    }

    public void setError(ErrorDetails error) {
        this.error = error;
    }

    public static class ErrorDetails {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}

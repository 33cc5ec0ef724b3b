// Stand-in for xUtils 2 (not served): a failed request, with the HTTP status (0 when there was none).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg, Throwable cause) {
        super(msg, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

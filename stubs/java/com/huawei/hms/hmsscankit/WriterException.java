// Stand-in for the Huawei HMS Scan Kit's WriterException: a code image could not be built.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }
}

/*
 * Holds the outcome shared by every event subclass: an int result code and a message. isSuccess
 * turns the code into a boolean, and subclasses add their own payload fields.
 */
package com.obdarex.mentor.core.event;

/**
 * Base of the events posted on EventBusHolder's bus. A code of 0 means success; otherwise the
 * error message says what went wrong.
 */
public class BaseEvent {

    private int code;
    private String errorMessage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Only 0 counts as success. Any other value, such as an error code that ChapterCommentManager
     * copies in from onError, reads as failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}

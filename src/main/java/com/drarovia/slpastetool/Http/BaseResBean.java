package com.drarovia.slpastetool.Http;

/**
 * The paste server's answer: whether the request succeeded and a message (read by Gson).
 */
public class BaseResBean {
    /**
     * Gson fills the fields by name; an absent field stays false or null.
     */
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

package com.alnotec.app;

/**
 * The status reply of the server's calls.
 */
public class Response {
    /**
     * These are compared with the reply's status. Orders uses SUCCESS to decide whether a
     * modification went through.
     */
    public static final String SUCCESS = "success";
    public static final String NOT_REGISTERED = "not_registered";

    private String status;

    public String getStatus() {
        return status;
    }
}

/*
 * Base of the reply classes; Gson fills errorCode from the reply's JSON.
 */
package com.taltevo.rest;

/**
 * What every reply of the server carries: errorCode 200 is success.
 */
public class RestResponseBase {

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}

package com.taltevo.rest;

/**
 * A reply whose response is a plain string; callers read only its errorCode.
 */
public class StringRestResponse extends RestResponseBase {
}

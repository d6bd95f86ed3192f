/*
 * Common reply fields plus untyped data, which Gson fills as maps, lists, text or doubles.
 */
package com.renreren.aeps.data;

/**
 * Reply whose data no caller reads; status code 10006 means the session has ended.
 */
public class GeneralResponse extends ServiceResponse {

    private Object data;
}

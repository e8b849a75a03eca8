/*
 * EventBus message for a login outcome; WXEntryActivity posts it with flag ok ("1") or error
 * ("0").
 */
package com.daldenia.takename.entity;

public class LoginEventEntity {

    public String flag;

    public static final String ok = "1";
    public static final String error = "0";

    public LoginEventEntity(String flag) {
        this.flag = flag;
    }

}

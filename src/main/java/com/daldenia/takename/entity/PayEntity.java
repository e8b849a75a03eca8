/*
 * EventBus message for payment results; its flag holds display text rather than a code.
 */
package com.daldenia.takename.entity;

public class PayEntity {

    public String flag;

    public static final String ok = "支付成功";
    public static final String error = "支付失败";

    public PayEntity(String flag) {
        this.flag = flag;
    }

}

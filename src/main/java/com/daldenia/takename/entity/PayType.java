/*
 * Two independent flags, isWxPay and isZfbPay; nothing here stops both from being true.
 */
package com.daldenia.takename.entity;

public class PayType {

    public boolean isWxPay;
    public boolean isZfbPay;

}

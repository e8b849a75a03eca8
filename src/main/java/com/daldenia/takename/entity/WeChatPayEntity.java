/*
 * Plain holder of public string fields that are null until filled in, with no logic.
 */
package com.daldenia.takename.entity;

/**
 * 微信支付下单返回的参数，用于组装 PayReq
 */
public class WeChatPayEntity {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String timeStamp;
    public String nonceStr;
    public String packageValue;
    public String sign;

}

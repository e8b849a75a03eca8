/*
 * Serializable user profile with VIP state.
 */
package com.daldenia.takename.entity;

import java.io.Serializable;

public class User implements Serializable {

    public String id;
    //用户昵称
    public String name;
    //用户头像
    public String photo;
    //用户vipId
    public String vipId;
    //用户vip到期时间
    public String timeText;
    /**
     * Numeric form kept alongside timeText; nothing here keeps the two in sync.
     */
    public long time;
    public boolean isVip;
    public String number;


}

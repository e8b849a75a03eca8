/*
 * A plan whose current and old prices, stored as strings, differ between wx and zfb.
 */
package com.daldenia.takename.entity;

public class VipEntity {

    public String id;
    public String name;
    public String number;
    public String wxMoney;
    public String zfbMoney;
    public String wxOldMoney;
    public String zfbOldMoney;
    public String remark;
}

/*
 * Network-state message; BaseActivity reads wifi_ok and data_ok as online and any other flag as
 * offline.
 */
package com.daldenia.takename.entity;

public class WifiEntity {

    public String flag;

    public static final String wifi_ok = "wifi_ok";
    public static final String data_ok = "data_ok";
    public static final String http_no = "http_no";

    public WifiEntity(String flag) {
        this.flag = flag;
    }

}

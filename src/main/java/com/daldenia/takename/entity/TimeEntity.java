/*
 * Serializable date record whose type field says how to read it, as the comment under that field
 * explains.
 */
package com.daldenia.takename.entity;

import java.io.Serializable;

public class TimeEntity implements Serializable {

    public String data;

    public int type;
    //1为农历, 2为公历

    public String time;
    public String houTaiTime;
    public String year;
    public String month;
    public String day;
}

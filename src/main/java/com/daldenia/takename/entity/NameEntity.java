/*
 * Serializable record of one name and its attributes, plus whether it is collected and under which
 * collectId.
 */
package com.daldenia.takename.entity;

import java.io.Serializable;

public class NameEntity implements Serializable {

    public String firstName;
    public String lastName;
    public String pingYin;
    public String wuXing;
    public String sex;
    public String time;//时辰
    public String name;
    public boolean isCollect;
    public String collectId;

    public String bazi_id = "";

}

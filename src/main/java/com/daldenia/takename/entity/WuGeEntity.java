/*
 * Serializable text fields, all strings including biHua, for one entry of
 * NameDetailEntity.wuGeEntities.
 */
package com.daldenia.takename.entity;

import java.io.Serializable;

public class WuGeEntity implements Serializable {

    public String name;
    public String biHua;
    public String biHuaDesc;
    public String desc;
    public String jiXiong;
    public String content;
}

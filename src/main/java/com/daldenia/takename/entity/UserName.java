/*
 * Serializable record of a surname, sex and TimeEntity, with a collection time and a count.
 */
package com.daldenia.takename.entity;

import java.io.Serializable;

public class UserName implements Serializable {

    //姓
    public String xing;
    public String sex;
    //时间
    public TimeEntity timeEntity;
    //收藏时间
    public String time;
    //数量
    public String number;

}

/*
 * Serializable result holder with two lists and descriptive strings; the lists are created empty,
 * so they are never null unless reassigned.
 */
package com.daldenia.takename.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NamingEntity implements Serializable {

    //八字列表
    public List<BaZiEntity> baZiEntities = new ArrayList<>();
    //起名结果
    public List<NameEntity> nameEntities = new ArrayList<>();

    //八字
    public String title;
    //八字大类
    public String baZiType;
    //八字描述
    public String desc;
    //八字添加列表
    public String baZiDesc;
    //生肖
    public String chineseZodiac;
    /**
     * Accompanies chineseZodiac above.
     */
    public String chineseZodiacDesc;
    //喜神
    public String xiShen;
    //忌神
    public String jiShen;
    //公历
    public String gongLi;
    //农历
    public String nongLi;
    /**
     * Kept as a string, matching sex on NameEntity.
     */
    public String sex;

}

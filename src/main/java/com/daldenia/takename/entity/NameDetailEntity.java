/*
 * Serializable aggregate holding a NameEntity and a NamingEntity alongside zodiac text, three
 * lists and five Wx/Num string pairs.
 */
package com.daldenia.takename.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NameDetailEntity implements Serializable {

    public NameEntity nameEntity;
    public NamingEntity namingEntity;
    public String shengXiaoDescXiYong;
    public String shengXiaoDescJiYong;
    /**
     * The lists start empty rather than null, so callers can add to them or iterate without a
     * check.
     */
    public List<ZiYiEntity> ziYiEntities = new ArrayList<>();
    public List<SanCaiEntity> sanCaiEntities = new ArrayList<>();
    public List<WuGeEntity> wuGeEntities = new ArrayList<>();
    public String tianWx;
    public String tianNum;
    public String renWx;
    public String renNum;
    public String diWx;
    public String diNum;
    public String waiWx;
    public String waiNum;
    public String zongWx;
    public String zongNum;
    public String scJiXiong;
    public String scTianGe;
    public String scRenGe;
    public String scDiGe;


}

/*
 * Serializable title and content pair, held in NameDetailEntity.ziYiEntities.
 */
package com.daldenia.takename.entity;

import java.io.Serializable;

public class ZiYiEntity implements Serializable {

    public String title;
    public String content;
}

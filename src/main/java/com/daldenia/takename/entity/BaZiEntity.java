/*
 * Serializable name plus year, month, day and time, all kept as strings.
 */
package com.daldenia.takename.entity;

import java.io.Serializable;

public class BaZiEntity implements Serializable {

   public String name;
   public String year;
   public String month;
   public String day;
   public String time;
}

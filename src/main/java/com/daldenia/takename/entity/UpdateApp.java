/*
 * Update information with every field stored as a string, including the isUpdate flag.
 */
package com.daldenia.takename.entity;

public class UpdateApp {

    public String isUpdate;
    public String value;
    public String url;
    //    1为开始下载，2为下载完成
    public String state;
}

/*
 * Two public string fields, url and photoUrl; unlike most entities here, it is not Serializable.
 */
package com.daldenia.takename.entity;

public class BannerEntity {

    public String url;
    public String photoUrl;

}

/*
 * Serializable blog entry holding author, date, HTML content, id and a read flag, defaulting to
 * empty strings and false.
 */
package com.soldafen.weathersentry.consulation.adapter;

import java.io.Serializable;

public class Blogbean implements Serializable {

    private static final long serialVersionUID = 8854170677521890093L;

    public String date = "";

    public String author = "";

    public String content = "";
    public Boolean isRead = false;
    public String id = "";

}

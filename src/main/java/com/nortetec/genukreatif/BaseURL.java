/*
 * Holds state shared by the activities as public static fields, so any screen can read what an
 * earlier screen stored; nothing here is persisted.
 */
package com.nortetec.genukreatif;

import android.app.Dialog;

public class BaseURL {
    /**
     * The server root can be overridden through the genukreatif.base_url system property. Endpoint
     * names are appended directly, so the value must end with a slash.
     */
    public static final String BASE_URL	= System.getProperty("genukreatif.base_url", "http://203.0.113.10/genukreatif_api/");
    public static String BASE_NAMA;
    public static String BASE_PHONE;
    public static String BASE_PIN;
    public static Dialog dialog;
    public static String BASE_AVAILABLE_POINT;
    public static String BASE_ALAMAT;
    public static String lastpage;

    public static String article_id;
    public static String article_image;

    public static String article_title;
    public static String article_desc;
    public static String article_deadline;

    public static String voteperson_urlfoto;
}

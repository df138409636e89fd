package com.obdarex.mentor.util;

/**
 * provide website urls
 * @see WebUrls#websiteUrl
 */
public class WebUrls {

    /**
     * the purchase record URL suffix
     */
    public static String purchaseRecordsPath = "/web/purchaserecords/records.html";

    /**
     * the website base URL
     */
    public static String websiteUrl = "http://www.app.example";

    /**
     * the terms of service page
     */
    public static String tosUrl = "http://www.app.example/app_tos.html";
}

/*
 * Keeps static web-app addresses. commentToUrl parses a JSON site description into a relative
 * entry path and, as a side effect, stores its uniacid in ucid and its site root in siteroot.
 * ApiProxy then uses siteroot as its server address.
 */
package com.norvovio.mobile.fullcustomerservice.activity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Url {
    public static String bsite = "http://web.service.example/app/index.php";
    public static  String url = "http://web.service.example/app/index.php?i=203&do=index&c=entry&a=phoneapp&m=qicheng_webapp";
    public static  String ucid;
    public static  String siteroot;


    /**
     * Appends the action after the existing query, e.g. url("x") ends with
     * "&m=qicheng_webapp&do=x".
     */
    public static  String url(String action){
        return url+"&do="+action;
    }

    /**
     * uniacid, version, siteroot and m are required, and getString throws JSONException if one is
     * missing. acid is optional and falls back to "0". For example, uniacid "5", acid 2, version
     * "1.0" and m "foo" give "app/index.php?c=entry&a=phoneapp&i=5&j=2&version=1.0&m=foo".
     */
    public static String commentToUrl(String str) throws JSONException {
        JSONObject jsonObject=new JSONObject(str);
        ucid = jsonObject.getString("uniacid");
        String acid  = "0";

        try{
           acid=jsonObject.getInt("acid")+"";
        }catch (Exception e) {
            Log.e("url","error acid",e);
            acid="0";
        }
        String str_b = "app/index.php?c=entry&a=phoneapp&i=" + ucid + "&j=" + acid;

        str_b += "&version=" + jsonObject.getString("version");
        siteroot=jsonObject.getString("siteroot").replace("app/index.php","");


        if(siteroot == null) siteroot=bsite;

        str_b += "&m=" + jsonObject.getString("m");
        return str_b;
    }



}

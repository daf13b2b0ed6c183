/*
 * Bean for one app entry: an id, a display name, an icon drawable and a package name, each behind
 * a getter and setter, plus a boolean status flag. It holds no logic of its own, so whatever code
 * fills and reads these objects decides what the values and the flag mean.
 */
package com.renvotia.applock100.model;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one listed app; status is a public field with no accessor.
 */
public class App {

	private String AppId;
    private String Appname;
    private Drawable AppsIcon;
    private String AppsPackagename;
    
    public boolean status;
    
    public String getAppId() {
        return AppId;
    }
    public void setAppId(String appId) {
        this.AppId = appId;
    }
    
   
    public String getAppname() {
        return Appname;
    }
    public void setAppname(String appname) {
        this.Appname = appname;
    }
   
   
   
    public Drawable getAppsIcon() {
        return AppsIcon;
    }
    public void setAppsIcon(Drawable appsIcon) {
        this.AppsIcon = appsIcon;
    }
   
    public String getAppsPackagename() {
        return AppsPackagename;
    }
    public void setAppsPackagename(String appsPackagename) {
        this.AppsPackagename = appsPackagename;
    }
  
}

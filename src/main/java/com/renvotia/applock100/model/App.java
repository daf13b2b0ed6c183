package com.renvotia.applock100.model;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one listed app; status is a public field with no accessor, and the setter
 * parameter names do not match the fields they assign.
 */
public class App {

	/**
	 * Holds whatever string the caller passes to setAppId; nothing here checks it for null or
	 * emptiness.
	 */
	private String AppId;
    private String Appname;
    private Drawable AppsIcon;
    private String AppsPackagename;
    
    public boolean status;
    
    public String getAppId() {
        return AppId;
    }
    public void setAppId(String isOpened) {
        this.AppId = isOpened;
    }
    
   
    public String getAppname() {
        return Appname;
    }
    public void setAppname(String appWiseCounter) {
        this.Appname = appWiseCounter;
    }
   
   
   
    public Drawable getAppsIcon() {
        return AppsIcon;
    }
    public void setAppsIcon(Drawable appName2) {
        this.AppsIcon = appName2;
    }
   
    public String getAppsPackagename() {
        return AppsPackagename;
    }
    public void setAppsPackagename(String appName2) {
        this.AppsPackagename = appName2;
    }
  
}

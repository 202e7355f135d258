/*
 * Login payload carrying an email, a password, a device serial, a device description and an app
 * id. The constructor sets only the email and the password, so both device fields stay null until
 * their setters run.
 */
package com.valrizo.daisy.cloud.model;

public class User {

    /**
     * App id values. Only the one assigned to ID_APP_FLAVOR is used, as the default for idApp.
     */
    public static final String DAISY_ID_APP = "daisy";
    public static final String WISEDIRECT_ID_APP = "wisedirect";
    public static final String DAISYSTAGE_ID_APP = "daisystage";
    public static final String BRUSTOR_ID_APP = "brustor";
    public static final String WIFIPRODUCTS_ID_APP = "wifiproducts";
    public static final String PRATIC_ID_APP = "pratic";
    public static final String GIBUS_ID_APP = "gibus";
    public static final String BIOSSUN_ID_APP = "biossun";
    public static final String DURMI_ID_APP = "durmi";
    public static final String KETTAL_ID_APP = "kettal";
    public static final String WISE_ID_APP = "wise";

    /**
     * Chooses the app id that every new User starts with, so changing it changes the default idApp
     * of all instances.
     */
    public static final String ID_APP_FLAVOR = DAISY_ID_APP;

    private String email;
    private String pwd;
    private String deviceSerial;
    private String deviceDescription;
    /**
     * Set to the upper-case form of ID_APP_FLAVOR ("abc" becomes "ABC") before the constructor
     * body runs. setIdApp replaces it as given, without upper-casing.
     */
    private String idApp = ID_APP_FLAVOR.toUpperCase();

    public User(String email, String pwd) {
        this.email = email;
        this.pwd = pwd;
    }
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }


    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    public String getIdApp() {
        return idApp;
    }

    public void setIdApp(String idApp) {
        this.idApp = idApp;
    }
}

package com.evmevex.ready.jsonbean;

/**
 * Holds update data: the newest version's code, name and description, plus an advised and a
 * supported minimum version code. It only stores these values; no method compares them with the
 * running app's version code.
 */
public class VersionUpdateBean {

    /**
     * Three separate int codes, advised minimum, newest and supported minimum, kept side by side
     * so a caller can compare each with its own code.
     */
    private int adviceMinVersionCode;
    private int newestVersionCode;
    private String newestVersionDescription;
    private String newestVersionName;
    private int supportMinVersionCode;


    public void setAdviceMinVersionCode(int adviceMinVersionCode) {
        this.adviceMinVersionCode = adviceMinVersionCode;
    }

    public void setNewestVersionCode(int newestVersionCode) {
        this.newestVersionCode = newestVersionCode;
    }

    public void setSupportMinVersionCode(int supportMinVersionCode) {
        this.supportMinVersionCode = supportMinVersionCode;
    }

    public int getAdviceMinVersionCode() {
        return adviceMinVersionCode;
    }

    public int getNewestVersionCode() {
        return newestVersionCode;
    }

    public void setNewestVersionDescription(String newestVersionDescription) {
        this.newestVersionDescription = newestVersionDescription;
    }

    public void setNewestVersionName(String newestVersionName) {
        this.newestVersionName = newestVersionName;
    }

    public String getNewestVersionDescription() {
        return newestVersionDescription;
    }

    public String getNewestVersionName() {
        return newestVersionName;
    }

    public int getSupportMinVersionCode() {
        return supportMinVersionCode;
    }
}

/*
 * A mutable holder for seven String settings, filled through the full constructor, the setters, or
 * left empty by the no-arg constructor. Every value, timeout included, is kept as text, so nothing
 * here parses or checks a number, and any field may be null.
 */
package com.renreren.aeps.data;

public class AuthConstantData {

    private String fCount;
    private String fType;
    private String format;
    private String fingerpos;
    private String timeout;
    private String wadh;
    private String env;

    public AuthConstantData() {
    }

    /**
     * The parameters are all Strings in a fixed order, so two swapped arguments still compile and
     * silently land in the wrong fields.
     */
    public AuthConstantData(String fCount, String fType, String format, String fingerpos, String timeout, String wadh, String env) {
        this.fCount = fCount;
        this.fType = fType;
        this.format = format;
        this.fingerpos = fingerpos;
        this.timeout = timeout;
        this.wadh = wadh;
        this.env = env;
    }

    /**
     * The accessor keeps the field's lowercase f (getfCount, not getFCount), so callers must use
     * this exact spelling.
     */
    public String getfCount() {
        return fCount;
    }

    public void setfCount(String fCount) {
        this.fCount = fCount;
    }

    public String getfType() {
        return fType;
    }

    public void setfType(String fType) {
        this.fType = fType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFingerpos() {
        return fingerpos;
    }

    public void setFingerpos(String fingerpos) {
        this.fingerpos = fingerpos;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getWadh() {
        return wadh;
    }

    public void setWadh(String wadh) {
        this.wadh = wadh;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null' and an empty one as
     * ''.
     */
    @Override
    public String toString() {
        return "AuthConstantData{" +
                "fCount='" + fCount + '\'' +
                ", fType='" + fType + '\'' +
                ", format='" + format + '\'' +
                ", fingerpos='" + fingerpos + '\'' +
                ", timeout='" + timeout + '\'' +
                ", wadh='" + wadh + '\'' +
                ", env='" + env + '\'' +
                '}';
    }
}

/*
 * Holds six String values: id, pin, flat count, rate per flat, mobile and a response text. Each
 * has a plain getter and setter with no checks or conversion, so numeric-looking values such as
 * the flat count stay as text.
 */
package com.user.society_security_system;

public class NoofFlats_pojo {
    String id;
    String pin;
    String flatcount;
    String rateperflat;
    String mobile;
    /**
     * With no constructor defined, every field stays null until its setter runs or a deserializer
     * fills it.
     */
    String response;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFlatcount() {
        return flatcount;
    }

    public void setFlatcount(String flatcount) {
        this.flatcount = flatcount;
    }

    public String getRateperflat() {
        return rateperflat;
    }

    public void setRateperflat(String rateperflat) {
        this.rateperflat = rateperflat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}

/*
 * Holds an owner's ID-card details as plain strings, with a getter and setter for each. Under
 * Gson's default mapping, JSON keys must equal these field names. Any key that is absent leaves
 * its field null. response carries the server's status text.
 */
package com.user.society_security_system;

public class OwnerIdDetail_pojo {

    /**
     * The fields are package-private, so code in this package can also read or set them without
     * the accessors.
     */
    String  own_fn , own_bn , society_name , own_mob , ow_name , socity_addr,o_img,response,backimage;

    public String getO_img() {
        return o_img;
    }
    public String getBackimage() {
        return backimage;
    }

    public void setBackimage(String backimage) {
        this.backimage = backimage;
    }

    public void setO_img(String o_img) {
        this.o_img = o_img;
    }
    public String getOw_name() {
        return ow_name;
    }

    public void setOw_name(String ow_name) {
        this.ow_name = ow_name;
    }

    public String getOwn_bn() {
        return own_bn;
    }

    public void setOwn_bn(String own_bn) {
        this.own_bn = own_bn;
    }

    public String getOwn_fn() {
        return own_fn;
    }

    public void setOwn_fn(String own_fn) {
        this.own_fn = own_fn;
    }

    public String getOwn_mob() {
        return own_mob;
    }

    public void setOwn_mob(String own_mob) {
        this.own_mob = own_mob;
    }

    public String getSocity_addr() {
        return socity_addr;
    }

    public void setSocity_addr(String socity_addr) {
        this.socity_addr = socity_addr;
    }

    public String getSociety_name() {
        return society_name;
    }

    public void setSociety_name(String society_name) {
        this.society_name = society_name;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}

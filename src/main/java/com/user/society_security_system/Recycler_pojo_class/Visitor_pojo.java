/*
 * Holds one visitor entry as shown by Visitor_Adapter. The constructor sets name, in date and
 * time, permission, picture URL and mobile. The remaining fields, such as out time, v_id, flat,
 * block, guard and gate details, start null and are filled only through setters. Visitor_Adapter
 * reads name, both dates, mobile, v_id, picture and permission, so those need values before a row
 * is bound.
 */
package com.user.society_security_system.Recycler_pojo_class;

public class Visitor_pojo {
    String f_id, name, date_time, pic_url, mobile;
    String purpose;
    String response;
    String permission, vstatus, v_id, gateNo, guard_name, vname, gmob, primaryNo, secondaryno;
    String flat_no,block_no;
    String out_time;

    /**
     * The parameter order (name, date, permission, pic, mobile) puts permission before pic_url.
     * All are Strings, so a swapped call still compiles.
     */
    public Visitor_pojo(String name, String date_time, String permission, String pic_url, String mobile) {
        this.name = name;
        this.date_time = date_time;
        // Visitor_Adapter colours from this value: null or empty clears the label, and exactly
        // "Not Allow" shows in red.
        this.permission = permission;
        this.pic_url = pic_url;
        this.mobile = mobile;
    }

    /**
     * Filled only through setOut_time. Visitor_Adapter prefixes it with "Out Date : ", so an unset
     * value shows as "null".
     */
    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    /**
     * Visitor_Adapter replaces the spaces in this value with %20, so it must be non-null.
     */
    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getVstatus() {
        return vstatus;
    }

    public void setVstatus(String vstatus) {
        this.vstatus = vstatus;
    }

    /**
     * Not set by the constructor; Visitor_Adapter writes it into the id text, so it should be set
     * before binding.
     */
    public String getV_id() {
        return v_id;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }

    public String getGateNo() {
        return gateNo;
    }

    public void setGateNo(String gateNo) {
        this.gateNo = gateNo;
    }

    public String getGuard_name() {
        return guard_name;
    }

    public void setGuard_name(String guard_name) {
        this.guard_name = guard_name;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getGmob() {
        return gmob;
    }

    public void setGmob(String gmob) {
        this.gmob = gmob;
    }

    public String getPrimaryNo() {
        return primaryNo;
    }

    public void setPrimaryNo(String primaryNo) {
        this.primaryNo = primaryNo;
    }

    public String getSecondaryno() {
        return secondaryno;
    }

    public void setSecondaryno(String secondaryno) {
        this.secondaryno = secondaryno;
    }

    public String getFlat_no() {
        return flat_no;
    }

    public void setFlat_no(String flat_no) {
        this.flat_no = flat_no;
    }

    public String getBlock_no() {
        return block_no;
    }

    public void setBlock_no(String block_no) {
        this.block_no = block_no;
    }
}

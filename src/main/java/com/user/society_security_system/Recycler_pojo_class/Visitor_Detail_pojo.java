/*
 * Describes one visitor entry read by VisitorDetailAdapter. The constructor takes name, picture,
 * mobile and visitor_id; every other field, including date and time, permission, flat and block,
 * arrives through setters. visitor_id and v_id are distinct fields, and the constructor sets only
 * visitor_id.
 */
package com.user.society_security_system.Recycler_pojo_class;

public class Visitor_Detail_pojo {
     String visitor_id,  gateNo, guard_name;
     String v_id,visitor_name,visitor_pic,date_time,permission,purpose,visitor_mobile;
        String response;
        String flat_no,block_no;
    /**
     * Arguments go in the order name, pic, mobile, id, unlike the order the fields are declared
     * in. All are Strings, so swapping two of them compiles silently.
     */
    public Visitor_Detail_pojo(String visitor_name, String visitor_pic, String visitor_mobile, String visitor_id) {
        this.visitor_name = visitor_name;
        this.visitor_pic = visitor_pic;
        this.visitor_mobile = visitor_mobile;
        this.visitor_id = visitor_id;
    }

    public String getVisitor_id() {
        return visitor_id;
    }

    public void setVisitor_id(String visitor_id) {
        this.visitor_id = visitor_id;
    }

    public String getVisitor_name() {
        return visitor_name;
    }

    public void setVisitor_name(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    /**
     * Must be non-null before binding, because VisitorDetailAdapter calls replaceAll on it.
     */
    public String getVisitor_pic() {
        return visitor_pic;
    }

    public void setVisitor_pic(String visitor_pic) {
        this.visitor_pic = visitor_pic;
    }

    public String getVisitor_mobile() {
        return visitor_mobile;
    }

    public void setVisitor_mobile(String visitor_mobile) {
        this.visitor_mobile = visitor_mobile;
    }

    /**
     * Left null by the constructor. VisitorDetailAdapter concatenates it into a label, where an
     * unset value prints as the text "null".
     */
    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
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

    /**
     * Also unset by the constructor and shown after a fixed label, so it reads "null" until
     * setPermission runs.
     */
    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * Separate from getVisitor_id; the constructor's id goes only to visitor_id, so this stays
     * null until setV_id.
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

    /**
     * Flat and block are shown together on one line by VisitorDetailAdapter, so both need setting
     * for that line to read fully.
     */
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

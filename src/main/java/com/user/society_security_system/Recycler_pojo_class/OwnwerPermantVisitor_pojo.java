/*
 * Holds one visitor record with name, date and time, occupation and picture URL, all set by the
 * constructor. Each field also has a plain getter and setter, and nothing is validated or copied.
 */
package com.user.society_security_system.Recycler_pojo_class;

public class OwnwerPermantVisitor_pojo {
    /**
     * Not set by the constructor, so it stays null until setResponse is called.
     */
    String response;
    String visitor,date_time,visitor_occup,pic_url;

    /**
     * Values are stored as passed, null included.
     */
    public OwnwerPermantVisitor_pojo(String visitor, String date_time, String visitor_occup, String pic_url) {
        this.visitor = visitor;
        this.date_time = date_time;
        this.visitor_occup = visitor_occup;
        this.pic_url = pic_url;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getVisitor_occup() {
        return visitor_occup;
    }

    public void setVisitor_occup(String visitor_occup) {
        this.visitor_occup = visitor_occup;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}

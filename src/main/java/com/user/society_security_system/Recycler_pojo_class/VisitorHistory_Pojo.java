package com.user.society_security_system.Recycler_pojo_class;

/**
 * One visit of a permanent visitor: name, in time (date_time), out time, occupation and picture
 * URL. response carries the server's status text.
 */
public class VisitorHistory_Pojo {
    private String response;
    private String name, date_time, out_time, visitor_occup, pic_url;

    public VisitorHistory_Pojo(String name, String date_time, String visitor_occup, String pic_url) {
        this.name = name;
        this.date_time = date_time;
        this.visitor_occup = visitor_occup;
        this.pic_url = pic_url;
    }

    public String getResponse() {
        return response;
    }

    public String getName() {
        return name;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getVisitor_occup() {
        return visitor_occup;
    }

    public String getPic_url() {
        return pic_url;
    }
}

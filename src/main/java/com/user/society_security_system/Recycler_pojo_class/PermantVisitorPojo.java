/*
 * Holds a visitor name given at construction, plus an f_id and a response that stay null until
 * their setters run.
 */
package com.user.society_security_system.Recycler_pojo_class;

public class PermantVisitorPojo {
    String vname, f_id;
    /**
     * visitorOcupation has no accessor, so only code in this package can read or write it.
     */
    String response, visitorOcupation;

    public PermantVisitorPojo(String vname) {
        this.vname = vname;
    }

    public String getF_id() {
        return f_id;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}

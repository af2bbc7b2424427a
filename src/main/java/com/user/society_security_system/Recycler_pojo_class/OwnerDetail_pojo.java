package com.user.society_security_system.Recycler_pojo_class;

/**
 * A flat owner's details: name, flat and block numbers and phone. response carries the server's
 * status text.
 */
public class OwnerDetail_pojo {
    private String response;
    private String oname, fno, bno, pno;

    public String getResponse() {
        return response;
    }

    public String getOname() {
        return oname;
    }

    public String getFno() {
        return fno;
    }

    public String getBno() {
        return bno;
    }

    public String getPno() {
        return pno;
    }
}

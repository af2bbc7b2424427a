/*
 * Plain holder for an owner's name, email, password, vehicle name and flat id, plus a server reply
 * string, each read and written through its own getter and setter.
 */
package com.user.society_security_system;

public class UpdateOwnerProfileData
{
    String owner_name,ownerEmail,ownerPassword,vname,f_id;

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }
    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }
    /**
     * Reply text, kept beside the profile fields and reached through its own getter and setter.
     */
    String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}

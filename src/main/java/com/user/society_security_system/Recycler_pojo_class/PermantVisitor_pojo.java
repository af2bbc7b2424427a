package com.user.society_security_system.Recycler_pojo_class;

/**
 * One permanent visitor: name, code, occupation and picture URL. response carries the server's
 * status text.
 */
public class PermantVisitor_pojo {
    private String response;
    private String name, code, occupation, pic;

    public PermantVisitor_pojo(String name, String code, String occupation, String pic) {
        this.name = name;
        this.code = code;
        this.occupation = occupation;
        this.pic = pic;
    }

    public String getResponse() {
        return response;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPic() {
        return pic;
    }
}

/*
 * Carries one visitor's name, code, occupation and image, all given to the constructor, with a
 * getter and setter for each field. The response field is the only one the constructor leaves out,
 * so it reads null until setResponse is called. No field is checked or copied; values are stored
 * as passed, null included.
 */
package com.user.society_security_system.Recycler_pojo_class;

public class Permant_Visitor_Pojo {
    String response;
    String visitorName,visitorCode,visitorOccupation,visitorImage;

    /**
     * All four parameters are Strings, so two arguments passed in the wrong order still compile.
     */
    public Permant_Visitor_Pojo(String visitorName, String visitorCode, String visitorOccupation, String visitorImage) {
        this.visitorName = visitorName;
        this.visitorCode = visitorCode;
        this.visitorOccupation = visitorOccupation;
        this.visitorImage = visitorImage;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getVisitorCode() {
        return visitorCode;
    }

    public void setVisitorCode(String visitorCode) {
        this.visitorCode = visitorCode;
    }

    public String getVisitorOccupation() {
        return visitorOccupation;
    }

    public void setVisitorOccupation(String visitorOccupation) {
        this.visitorOccupation = visitorOccupation;
    }

    public String getVisitorImage() {
        return visitorImage;
    }

    public void setVisitorImage(String visitorImage) {
        this.visitorImage = visitorImage;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}

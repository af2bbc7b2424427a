/*
 * Plain data holder. Setters cover the visitor notification fields: title, visitor and owner
 * names, block, flat, f_id and picture bytes. Response and the emergency-list fields can only be
 * read here. Java serialization carries every field value with the object, including any the
 * setters never touched.
 */
package com.user.society_security_system.FirebaseUtility;

import java.io.Serializable;

/**
 * Travels as a Serializable intent extra ("notificationObj", "emergency"), so every field must
 * stay Serializable. Also one row of the emergency call list (name, fno, bno, date) with the
 * server's status text in response.
 */
public class Notification_pojo implements Serializable {
    /**
     * No setter exists for this field, so on a newly built object it reads null unless the object
     * was restored from a filled one.
     */
    private String response;
    private String title, visitor_name, owner_name, block_no, flat_no, f_id;
    /**
     * The whole array is written when the object is serialized, so the extra grows with the
     * picture size.
     */
    private byte[] byteImage;
    /**
     * Like response, these have getters only; they stay null on objects built and filled through
     * the setters above.
     */
    private String name, fno, bno, date;

    public String getResponse() {
        return response;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVisitor_name() {
        return visitor_name;
    }

    public void setVisitor_name(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    public byte[] getByteImage() {
        return byteImage;
    }

    public void setByteImage(byte[] byteImage) {
        this.byteImage = byteImage;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getBlock_no() {
        return block_no;
    }

    public void setBlock_no(String block_no) {
        this.block_no = block_no;
    }

    public String getFlat_no() {
        return flat_no;
    }

    public void setFlat_no(String flat_no) {
        this.flat_no = flat_no;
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

    public String getFno() {
        return fno;
    }

    public String getBno() {
        return bno;
    }

    public String getDate() {
        return date;
    }
}

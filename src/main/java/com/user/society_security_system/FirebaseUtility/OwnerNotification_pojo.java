/*
 * Holds a visitor arrival as a Serializable object, so that NotificationHelper.displayNotification
 * can pass it to Allow_NotAllowVisiter in the "owner_notification_obj" Intent extra. That method
 * sets the visitor's name, mobile, purpose, picture bytes, society_token and v_id; ownerName,
 * flatno, blockno and owner_token stay null on that path.
 */
package com.user.society_security_system.FirebaseUtility;

import java.io.Serializable;

public class OwnerNotification_pojo implements Serializable {
    String ownerName;
    String flatno;
    String blockno;
    String name;
    String mobile;
    String purpose;
    String society_token;
    String v_id;
    /**
     * PNG bytes from NotificationHelper.convertBitmapToByte, or null when the picture download
     * failed.
     */
    byte[] bitmapImage;
    String owner_token;

   public String getOwnerName() {
        return ownerName;
    }

    public String getOwner_token() {
        return owner_token;
    }

    public void setOwner_token(String owner_token) {
        this.owner_token = owner_token;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
    public String getFlatno() {
        return flatno;
    }

    public void setFlatno(String flatno) {
        this.flatno = flatno;
    }

    public String getBlockno() {
        return blockno;
    }

    public void setBlockno(String blockno) {
        this.blockno = blockno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
    public String getSociety_token() {
        return society_token;
    }

    public void setSociety_token(String society_token) {
        this.society_token = society_token;
    }

    public String getV_id()
    {
        return v_id;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }
    /**
     * Returns the stored array itself, so changes made to it show in this object.
     */
    public byte[] getBitmapImage() {
        return bitmapImage;
    }

    public void setBitmapImage(byte[] bitmapImage)
    {
        this.bitmapImage = bitmapImage;
    }


}

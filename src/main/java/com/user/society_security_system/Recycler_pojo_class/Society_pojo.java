/*
 * Bundles a name, a selection flag and many string fields: society, gate, flat, block, owner,
 * mobile, password, address and token. Only vname, and optionally isSelected, come through a
 * constructor. Every other field starts null and is filled only through its setter. Getters return
 * the stored reference unchanged, and no field is validated or converted.
 */
package com.user.society_security_system.Recycler_pojo_class;

public class Society_pojo {
    String vname;
    String f_id, mobile, password, ownerSecMobile;
    String gate_no, society_name, flat_no, block_no;
    /**
     * Starts null under both constructors and only changes through setResponse.
     */
    String response;
    String owner_name, owner_mobile, address, name;
    String token;
    String owner_password;
    /**
     * Set by the two-argument constructor. The one-argument constructor leaves it false, Java's
     * default for boolean.
     */
    boolean isSelected;

    /**
     * Sets the name and the flag together, for entries that start in a known selected state.
     */
    public Society_pojo(String vname, boolean isSelected) {
        this.vname = vname;
        this.isSelected = isSelected;
    }

    /**
     * Leaves every field except vname at null and isSelected at false.
     */
    public Society_pojo(String vname) {
        this.vname = vname;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only this object; nothing here tells a list or view to redraw.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * name and vname are separate fields, so setName does not touch the vname given to the
     * constructor.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getSociety_name() {
        return society_name;
    }

    public void setSociety_name(String society_name) {
        this.society_name = society_name;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOwnerSecMobile() {
        return ownerSecMobile;
    }

    public void setOwnerSecMobile(String ownerSecMobile) {
        this.ownerSecMobile = ownerSecMobile;
    }

    public String getGate_no() {
        return gate_no;
    }

    public void setGate_no(String gate_no) {
        this.gate_no = gate_no;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getOwner_mobile() {
        return owner_mobile;
    }

    public void setOwner_mobile(String owner_mobile) {
        this.owner_mobile = owner_mobile;
    }

    public String getOwner_password() {
        return owner_password;
    }

    public void setOwner_password(String owner_password) {
        this.owner_password = owner_password;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

package com.user.society_security_system.Recycler_pojo_class;

/**
 * One flat with its owner. response carries the server's status text; bno and fno are the block
 * and flat numbers as the vehicle search answers them.
 */
public class FlatOwner_pojo {
    private String response;
    private String f_id, owner_name, block_no, flat_no, mobile;
    private String bno, fno;

    public FlatOwner_pojo(String owner_name, String block_no, String flat_no) {
        this.owner_name = owner_name;
        this.block_no = block_no;
        this.flat_no = flat_no;
    }

    public String getResponse() {
        return response;
    }

    public String getF_id() {
        return f_id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getBlock_no() {
        return block_no;
    }

    public String getFlat_no() {
        return flat_no;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBno() {
        return bno;
    }

    public String getFno() {
        return fno;
    }
}

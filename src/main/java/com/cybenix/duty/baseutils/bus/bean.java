/*
 * Plain data holder for one item: an int id, a title and a rebate string, each read and written
 * only through its getter and setter, defaulting to 0 and null.
 */
package com.cybenix.duty.baseutils.bus;

public class bean {

    private int telvatro_id;
    private String telvatro_title;
    private String rebate;

    public int getTelvatro_id() {
        return telvatro_id;
    }

    public void setTelvatro_id(int telvatro_id) {
        this.telvatro_id = telvatro_id;
    }

    public String getTelvatro_title() {
        return telvatro_title;
    }

    public void setTelvatro_title(String telvatro_title) {
        this.telvatro_title = telvatro_title;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }
}

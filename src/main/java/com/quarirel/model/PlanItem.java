package com.quarirel.model;

/**
 * A recharge plan: amount (rs), description, validity and when the plan list last changed.
 */
public class PlanItem {

    private final String rs, desc, validity, lastUpdate;

    public PlanItem(String rs, String desc, String validity, String lastUpdate) {
        this.rs = rs;
        this.desc = desc;
        this.validity = validity;
        this.lastUpdate = lastUpdate;
    }

    public String getRs() { return rs; }
    public String getDesc() { return desc; }
    public String getValidity() { return validity; }
}

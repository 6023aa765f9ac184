/*
 * Holds one address label: the labelled item and its formatted form, the chain, a label type, the
 * text and a creation time, all as plain fields. Its fields match the columns of the Room Label
 * table, where hid is the primary key. Its getters and setters keep the snake_case column names.
 */
package com.fenmenix.db.model;

/**
 * An address label of the older greenDAO store (the Room Label table took its place).
 */
public class Label {

    /**
     * In the Room Label table hid is an INTEGER PRIMARY KEY without AUTOINCREMENT, so two labels
     * with the same hid can't both be stored there.
     */
    private long hid;
    private String item;
    private String formatItem;
    private long blockchain_id;
    private String label_type;
    private String label;
    /**
     * create_time is kept as text; nothing here parses or checks its format.
     */
    private String create_time;

    public Label() {
    }

    public Label(long hid, String item, String formatItem, long blockchain_id, String label_type, String label, String create_time) {
        this.hid = hid;
        this.item = item;
        this.formatItem = formatItem;
        this.blockchain_id = blockchain_id;
        this.label_type = label_type;
        this.label = label;
        this.create_time = create_time;
    }

    public long getHid() {
        return hid;
    }

    public void setHid(long hid) {
        this.hid = hid;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getFormatItem() {
        return formatItem;
    }

    public void setFormatItem(String formatItem) {
        this.formatItem = formatItem;
    }

    public long getBlockchain_id() {
        return blockchain_id;
    }

    public void setBlockchain_id(long blockchain_id) {
        this.blockchain_id = blockchain_id;
    }

    public String getLabel_type() {
        return label_type;
    }

    public void setLabel_type(String label_type) {
        this.label_type = label_type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

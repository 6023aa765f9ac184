/*
 * Room entity caching server address labels, one row per label, keyed by the server's hid. A
 * lookup can match an address against formatItem and blockchain_id to show the label's text;
 * label_type and create_time are stored as given.
 */
package com.fenmenix.db.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A label the server gives an address (formatItem) on a chain, such as an exchange's name; hid is
 * the server's id of the label.
 */
@Entity
public class Label {

    @PrimaryKey
    private long hid;
    private String item;
    private String formatItem;
    private int blockchain_id;
    private String label_type;
    private String label;
    private String create_time;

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

    public int getBlockchain_id() {
        return blockchain_id;
    }

    public void setBlockchain_id(int blockchain_id) {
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

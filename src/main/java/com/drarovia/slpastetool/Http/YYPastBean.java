/*
 * Holds one paste record on its way to and from the paste server: YYHttpSDK serializes it with
 * Gson for add and addList, and findAll returns a list of them. Gson maps fields by their declared
 * names, so the snake_case names are the JSON keys, and renaming a field changes the wire format.
 */
package com.drarovia.slpastetool.Http;

public class YYPastBean {
    private String dev_id;
    private String paste_id;
    private String paste_value;
    private String bind_pack_name;
    private String bind_app_version;
    private String time;

    /**
     * All six values are stored as given, with no checks; time is kept as a string, so its format
     * is whatever the caller supplies.
     */
    public YYPastBean(String dev_id, String paste_id, String paste_value, String bind_pack_name, String bind_app_version, String time) {
        this.dev_id = dev_id;
        this.paste_id = paste_id;
        this.paste_value = paste_value;
        this.bind_pack_name = bind_pack_name;
        this.bind_app_version = bind_app_version;
        this.time = time;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getPaste_id() {
        return paste_id;
    }

    public void setPaste_id(String paste_id) {
        this.paste_id = paste_id;
    }

    public String getPaste_value() {
        return paste_value;
    }

    public void setPaste_value(String paste_value) {
        this.paste_value = paste_value;
    }

    public String getBind_pack_name() {
        return bind_pack_name;
    }

    public void setBind_pack_name(String bind_pack_name) {
        this.bind_pack_name = bind_pack_name;
    }

    public String getBind_app_version() {
        return bind_app_version;
    }

    public void setBind_app_version(String bind_app_version) {
        this.bind_app_version = bind_app_version;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

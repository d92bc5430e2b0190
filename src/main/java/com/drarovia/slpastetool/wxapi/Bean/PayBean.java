/*
 * Holds the details of one payment order as mutable String fields. These cover order identity and
 * description, payment type, device and app identity, amount, recharge level, message, creation
 * time, company and app id. The thirteen-argument constructor fills every field at once, and each
 * field then has a plain getter and setter with no checks or conversion.
 */
package com.drarovia.slpastetool.wxapi.Bean;

/**
 * Has no no-argument constructor, so code that builds it must supply all thirteen values, any of
 * which may be null.
 */
public class PayBean {
    private  String order_id; //订单编码
    private  String order_name; //订单名称
    private  String order_detail; //订单描述

    private  String order_type; //支付方式，用于区分是vip还是软件功能
    private  String app_dev_id; //设备编码
    private  String app_name; //app名称
    private  String app_pack_name; //app包名
    /**
     * Kept as a String; nothing here parses or validates it, so its format (for example "9.90" or
     * "990") is whatever the caller passes in.
     */
    private  String app_pay_money; //订单金额
    private  String app_pay_level; //充值级别
    private  String app_pay_msg; //描述
    /**
     * A String with no date type or parsing, so ordering or comparing order times is left to the
     * caller.
     */
    private  String order_time;//订单创建时间

    private  String company; //公司名称
    private  String app_id;


    /**
     * Arguments are positional and all Strings, so swapping two of them, say order_time and
     * company, still compiles and silently stores each value in the wrong field.
     */
    public PayBean(String order_id, String order_name, String order_detail, String order_type, String app_dev_id, String app_name, String app_pack_name, String app_pay_money, String app_pay_level, String app_pay_msg, String order_time, String company, String app_id) {
        this.order_id = order_id;
        this.order_name = order_name;
        this.order_detail = order_detail;
        this.order_type = order_type;
        this.app_dev_id = app_dev_id;
        this.app_name = app_name;
        this.app_pack_name = app_pack_name;
        this.app_pay_money = app_pay_money;
        this.app_pay_level = app_pay_level;
        this.app_pay_msg = app_pay_msg;
        this.order_time = order_time;
        this.company = company;
        this.app_id = app_id;
    }

    /**
     * Getters return the stored value unchanged; setters accept null and simply replace the field.
     */
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getOrder_detail() {
        return order_detail;
    }

    public void setOrder_detail(String order_detail) {
        this.order_detail = order_detail;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getApp_dev_id() {
        return app_dev_id;
    }

    public void setApp_dev_id(String app_dev_id) {
        this.app_dev_id = app_dev_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_pack_name() {
        return app_pack_name;
    }

    public void setApp_pack_name(String app_pack_name) {
        this.app_pack_name = app_pack_name;
    }

    public String getApp_pay_money() {
        return app_pay_money;
    }

    public void setApp_pay_money(String app_pay_money) {
        this.app_pay_money = app_pay_money;
    }

    public String getApp_pay_level() {
        return app_pay_level;
    }

    public void setApp_pay_level(String app_pay_level) {
        this.app_pay_level = app_pay_level;
    }

    public String getApp_pay_msg() {
        return app_pay_msg;
    }

    public void setApp_pay_msg(String app_pay_msg) {
        this.app_pay_msg = app_pay_msg;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getApp_id() {
        return app_id;
    }

    /**
     * app_id has no description here and is set only by the constructor or this setter.
     */
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
}

/*
 * Describes a user account as a mutable bean. It has the same nineteen device, app-binding,
 * contact and credential fields as RegistBean. These are followed by membership and account state:
 * VIP level, start and end times, a VIP flag, points, balance, last login device and IP, and a
 * remark. Only the implicit no-argument constructor exists, so String fields start null and the
 * two int fields start at 0. Every getter and setter passes its value through without checks, so
 * any rule on these values lives in the code that fills or reads the bean.
 */
package com.drarovia.slpastetool.wxapi.Bean;

/**
 * Because is_vip and user_point default to 0, a bean whose setters were never called cannot be
 * told apart from one explicitly set to 0 in those two fields.
 */
public class UserBean {
    private String dev_id;//设备id
    private String dev_type;//设备类型
    private String dev_brand;//设备品牌
    private String dev_model;//设备型号
    private String dev_os;//系统版本
    private String dev_size;//设备分辨率
    private String regist_type;//注册类型
    private String bind_app_name;//应用名称
    private String bind_pack_name;//包名
    private String bind_app_version;//应用版本
    private String bind_app_store;//安装来源
    private String bind_admin_id;//代理编号
    private String bind_admin_name;//代理名称
    private String bind_phone;//绑定手机
    private String bind_wx_id;//绑定微信
    private String bind_email;//绑定邮箱
    private String user_name;//用户名
    private String user_password;//密码
    private String user_img_url;//用户头像地址
    /**
     * The level is a String while the VIP flag below is an int; nothing here keeps the two
     * consistent.
     */
    private String vip_level;//VIP等级
    /**
     * Start and end times are Strings with no date parsing, so checking whether membership has
     * expired is left to the caller.
     */
    private String vip_start_time;//会员时间
    private String vip_end_time;//过期时间
    /**
     * An int rather than a boolean; the setter accepts any int, not only 0 and 1.
     */
    private int is_vip;//是否VIP
    /**
     * A plain int, so negative values are accepted and the range is that of a Java int.
     */
    private int user_point;//积分
    /**
     * The balance is a String, so amounts are neither parsed nor rounded here.
     */
    private String user_money;//用户余额
    private String last_dev;//最后登录设备
    private String last_ip;//最后登录IP
    private String remark;//用户备注

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getDev_type() {
        return dev_type;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public String getDev_brand() {
        return dev_brand;
    }

    public void setDev_brand(String dev_brand) {
        this.dev_brand = dev_brand;
    }

    public String getDev_model() {
        return dev_model;
    }

    public void setDev_model(String dev_model) {
        this.dev_model = dev_model;
    }

    public String getDev_os() {
        return dev_os;
    }

    public void setDev_os(String dev_os) {
        this.dev_os = dev_os;
    }

    public String getDev_size() {
        return dev_size;
    }

    public void setDev_size(String dev_size) {
        this.dev_size = dev_size;
    }

    public String getRegist_type() {
        return regist_type;
    }

    public void setRegist_type(String regist_type) {
        this.regist_type = regist_type;
    }

    public String getBind_app_name() {
        return bind_app_name;
    }

    public void setBind_app_name(String bind_app_name) {
        this.bind_app_name = bind_app_name;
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

    public String getBind_app_store() {
        return bind_app_store;
    }

    public void setBind_app_store(String bind_app_store) {
        this.bind_app_store = bind_app_store;
    }

    public String getBind_admin_id() {
        return bind_admin_id;
    }

    public void setBind_admin_id(String bind_admin_id) {
        this.bind_admin_id = bind_admin_id;
    }

    public String getBind_admin_name() {
        return bind_admin_name;
    }

    public void setBind_admin_name(String bind_admin_name) {
        this.bind_admin_name = bind_admin_name;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public String getBind_wx_id() {
        return bind_wx_id;
    }

    public void setBind_wx_id(String bind_wx_id) {
        this.bind_wx_id = bind_wx_id;
    }

    public String getBind_email() {
        return bind_email;
    }

    public void setBind_email(String bind_email) {
        this.bind_email = bind_email;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public String getUser_img_url() {
        return user_img_url;
    }

    public void setUser_img_url(String user_img_url) {
        this.user_img_url = user_img_url;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public String getVip_start_time() {
        return vip_start_time;
    }

    public void setVip_start_time(String vip_start_time) {
        this.vip_start_time = vip_start_time;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    /**
     * Returns the raw int; deciding which values count as VIP is up to the caller.
     */
    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getUser_point() {
        return user_point;
    }

    /**
     * Stores the value as given, including negatives.
     */
    public void setUser_point(int user_point) {
        this.user_point = user_point;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public String getLast_dev() {
        return last_dev;
    }

    public void setLast_dev(String last_dev) {
        this.last_dev = last_dev;
    }

    public String getLast_ip() {
        return last_ip;
    }

    public void setLast_ip(String last_ip) {
        this.last_ip = last_ip;
    }

    /**
     * Free-text remark, returned unchanged and possibly null.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

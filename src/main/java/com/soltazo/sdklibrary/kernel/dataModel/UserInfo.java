package com.soltazo.sdklibrary.kernel.dataModel;

/**
 * The signed-in user's profile, as UserManager reads it from the profile reply.
 */
public class UserInfo {

    private String openId;
    private String nickname;
    private String country;
    private String language;
    private String gender;
    private String birthday;
    private String descrip;
    private String headImgUrl;
    private boolean vip;
    private boolean kVip;
    private boolean vVip;
    private String vipExpireTime;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isKVip() {
        return kVip;
    }

    public void setKVip(boolean kVip) {
        this.kVip = kVip;
    }

    public boolean isVVip() {
        return vVip;
    }

    public void setVVip(boolean vVip) {
        this.vVip = vVip;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(String vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }
}

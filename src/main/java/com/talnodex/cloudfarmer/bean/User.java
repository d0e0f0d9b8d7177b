/*
 * Carries one row of the USER table in memory. UserDao builds it through the thirty-argument
 * constructor or the setters, and reads it back through the getters when binding statements. The
 * key is the nullable Long uid. The seven primitive fields (age, sex, certifyType, longitude,
 * latitude, isFarmer, certified) always hold a value, 0 or 0.0 if never set, while every String
 * field may be null.
 */
package com.talnodex.cloudfarmer.bean;

/**
 * Entity mapped to table "USER".
 */
public class User {

    /**
     * Primary key of the USER table; null until inserted, when UserDao.updateKeyAfterInsert stores
     * the SQLite row id here.
     */
    private Long uid;
    private int age;
    /**
     * Holds whatever int is set, as do certifyType, isFarmer and certified; nothing in this class
     * limits them to particular codes.
     */
    private int sex;
    private int certifyType;
    private String certify;
    private String certifyLink;
    private String headLink;
    private String password;
    private String gesturePword;
    private String province;
    private String city;
    private String county;
    private String township;
    /**
     * Free text kept beside the separate province, city, county and township strings; nothing here
     * keeps them consistent with each other.
     */
    private String address;
    /**
     * longitude and latitude are primitive doubles, so an unset position is 0.0 rather than null
     * and is written as 0.0 to the NOT NULL REAL columns.
     */
    private double longitude;
    private double latitude;
    private String mobile;
    private String telArea;
    private String telPhone;
    private String telExt;
    private String zipCode;
    private String bisName;
    private String bisPhone;
    private String farmerName;
    private String farmerMobile;
    /**
     * An int rather than a boolean; it is stored as given, not reduced to 0 or 1.
     */
    private int isFarmer;
    private String email;
    private int certified;
    private String username;
    private String nickName;

    /**
     * Leaves uid and every String null and all numbers at zero; UserDao's in-place readEntity can
     * fill such an object.
     */
    public User() {
    }

    /**
     * Parameter order follows column offsets 0 to 29 as UserDao.readEntity passes them. Most
     * parameters are Strings, so a swapped pair such as mobile and telPhone would compile and
     * silently misplace data.
     */
    public User(Long uid, int age, int sex, int certifyType, String certify, String certifyLink, String headLink, String password, String gesturePword, String province, String city, String county, String township, String address, double longitude, double latitude, String mobile, String telArea, String telPhone, String telExt, String zipCode, String bisName, String bisPhone, String farmerName, String farmerMobile, int isFarmer, String email, int certified, String username, String nickName) {
        this.uid = uid;
        this.age = age;
        this.sex = sex;
        this.certifyType = certifyType;
        this.certify = certify;
        this.certifyLink = certifyLink;
        this.headLink = headLink;
        this.password = password;
        this.gesturePword = gesturePword;
        this.province = province;
        this.city = city;
        this.county = county;
        this.township = township;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.mobile = mobile;
        this.telArea = telArea;
        this.telPhone = telPhone;
        this.telExt = telExt;
        this.zipCode = zipCode;
        this.bisName = bisName;
        this.bisPhone = bisPhone;
        this.farmerName = farmerName;
        this.farmerMobile = farmerMobile;
        this.isFarmer = isFarmer;
        this.email = email;
        this.certified = certified;
        this.username = username;
        this.nickName = nickName;
    }

    public Long getUid() {
        return uid;
    }

    /**
     * Setting uid before insert makes the row use that key, since UserDao binds it whenever it is
     * non-null.
     */
    public void setUid(Long uid) {
        this.uid = uid;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCertifyType() {
        return certifyType;
    }

    public void setCertifyType(int certifyType) {
        this.certifyType = certifyType;
    }

    public String getCertify() {
        return certify;
    }

    public void setCertify(String certify) {
        this.certify = certify;
    }

    public String getCertifyLink() {
        return certifyLink;
    }

    public void setCertifyLink(String certifyLink) {
        this.certifyLink = certifyLink;
    }

    public String getHeadLink() {
        return headLink;
    }

    public void setHeadLink(String headLink) {
        this.headLink = headLink;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGesturePword() {
        return gesturePword;
    }

    public void setGesturePword(String gesturePword) {
        this.gesturePword = gesturePword;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelArea() {
        return telArea;
    }

    public void setTelArea(String telArea) {
        this.telArea = telArea;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getTelExt() {
        return telExt;
    }

    public void setTelExt(String telExt) {
        this.telExt = telExt;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getBisName() {
        return bisName;
    }

    public void setBisName(String bisName) {
        this.bisName = bisName;
    }

    public String getBisPhone() {
        return bisPhone;
    }

    public void setBisPhone(String bisPhone) {
        this.bisPhone = bisPhone;
    }

    public String getFarmerName() {
        return farmerName;
    }

    public void setFarmerName(String farmerName) {
        this.farmerName = farmerName;
    }

    public String getFarmerMobile() {
        return farmerMobile;
    }

    public void setFarmerMobile(String farmerMobile) {
        this.farmerMobile = farmerMobile;
    }

    /**
     * Named like a boolean getter but returns the raw int.
     */
    public int getIsFarmer() {
        return isFarmer;
    }

    public void setIsFarmer(int isFarmer) {
        this.isFarmer = isFarmer;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCertified() {
        return certified;
    }

    public void setCertified(int certified) {
        this.certified = certified;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}

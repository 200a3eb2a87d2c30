/*
 * Plain holder for one role-data submission, filled by the game and handed to
 * GrConnectSDK.submitExtendData; GRUser.submitExtraData takes the same type. Setters store values
 * as given, with no checks.
 */
package com.solsavio.game.sdk;

/**
 * Role data the game submits; dataType 1 proxy, 2 create role, 3 enter game, 4 level up, 5 exit.
 */
public class GRUserExtraData {

    /**
     * A plain int; values outside 1 to 5 are stored like any other.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Level and money are Strings here, while GRPayParams keeps the role level as an int.
     */
    private String roleLevel;
    private String moneyNum;
    private String profession;
    /**
     * A long; this class fixes no unit for it.
     */
    private long roleCreateTime;
    /**
     * A long, though the example game sets it from an int.
     */
    private long power;
    private String vip;
    /**
     * Free text passed through as given, non-ASCII included, as is vip.
     */
    private String gender;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}

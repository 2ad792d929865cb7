/*
 * Mutable holder for the role data a game submits, one object per report. dataType tells which
 * kind of report it is; the other fields describe the role, its server, guild, task and title at
 * that moment. Unset ints read as 0 and unset strings as null, and nothing is checked or derived.
 * Several fields have only setters here.
 */
package com.welrivel.os.qx_os_base_sdk.shell.proxy;

/**
 * 游戏提交的角色数据，dataType 2/3/4 上报服务器
 */
public class NafUserExtraData {

    /** 数据类型 */
    private int dataType;
    /** 区服id */
    private int serverId;
    /** 区服名 */
    private String serverName;
    /** 角色id */
    private String roleId;
    /** 角色名 */
    private String roleName;
    /** 角色等级 */
    private int roleLevel;
    /** 职业id */
    private int professionId;
    /** 职业 */
    private String profession;
    /** 战力 */
    private int power;
    /** vip等级 */
    private int vip;
    /** 性别 */
    private String roleGender;
    /** 累计充值 */
    private int payTotal;
    /** 剩余游戏币 */
    private int remainCoinNum;
    /** 余额 */
    private String banlance;
    /** 帮派id */
    private int partyId;
    /** 帮派名 */
    private String partyName;
    /** 帮派职位id */
    private int partyRoleId;
    /** 帮派职位 */
    private String partyRoleName;
    /** 好友关系 */
    private String friendShip;
    /** 创角时间(秒) */
    private int roleCreateTime;
    /** 升级时间(秒) */
    private int roleLevelUpTime;
    /** 任务id */
    private int task_id;
    /** 任务名 */
    private String task_name;
    /** 任务状态 */
    private int task_status;
    /** 称号id */
    private int honor_id;
    /** 称号 */
    private String honor_name;

    /**
     * Only the int is stored; the class does not limit it to 2, 3 or 4, so reporting code must
     * test the value itself.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    /**
     * An int here but a String in NafPayParams, e.g. 5 here becomes "5" there through
     * String.valueOf.
     */
    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    /**
     * Kept apart from NafPayParams.remainCoinNum, so each object has to be filled on its own.
     */
    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    /**
     * The balance is free text while remainCoinNum holds a coin count as an int; this setter has
     * no matching getter in the class.
     */
    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * The guild position is stored both as an id and as a name; nothing keeps the two in step.
     */
    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    /**
     * Seconds in an int, unlike the millisecond long in NafPayParams.time. Multiply by 1000L
     * before comparing, e.g. 1000 s becomes 1000000 ms, because int arithmetic overflows once the
     * seconds exceed 2147483.
     */
    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    /**
     * Same unit as roleCreateTime: seconds in an int.
     */
    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    /**
     * The task and honor fields keep their snake_case names and have setters only.
     */
    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }
}

/*
 * Holds the role id and name and the server id and name used to build a questionnaire address. All
 * four are plain String get/set pairs with no checks, so any field left unset stays null.
 */
package com.welrivel.os.qx_os_base_sdk.common.bean;

/**
 * 生成调查问卷地址用的角色、区服信息
 */
public class QuestionnaireBean {

    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}

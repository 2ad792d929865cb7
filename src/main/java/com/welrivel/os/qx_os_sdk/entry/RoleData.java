package com.welrivel.os.qx_os_sdk.entry;

/**
 * The player's role (WelrivelService.roleData).
 */
public class RoleData {
}

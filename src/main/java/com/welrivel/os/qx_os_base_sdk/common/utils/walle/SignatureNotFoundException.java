package com.welrivel.os.qx_os_base_sdk.common.utils.walle;

/**
 * The APK has no (readable) APK Signing Block.
 */
public class SignatureNotFoundException extends Exception {

    public SignatureNotFoundException(String message) {
        super(message);
    }
}

package com.taltalia.ubell.publico.config;

import com.vimar.viewdoor.R;

public class ErrorCode {

    /**
     * @return the string resource describing the error code, or 0 if there is none
     */
    public static int getMessageRes(int code) {
        // -999 maps to the connection-failure text and the two codes below to the wrong-password
        // text. Every other code gives 0.
        if (code != -999) {
            if (code != 100101112 && code != 100152003) {
                return 0;
            }
            return R.string.key_password_incorrect;
        }
        return R.string.key_connect_fail;
    }
}

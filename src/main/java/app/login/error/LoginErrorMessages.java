/*
 * Turns a numeric error code into a localized message string read through AppContext, with a fixed
 * code-to-resource mapping and no state. Codes that match no case and fall outside the range
 * handled in the default branch produce an empty string, so callers should treat "" as "no
 * message".
 */
package app.login.error;

import lib.base.common.core.utils.AppContext;

import com.galleza.lovemeet.R;

public class LoginErrorMessages {


    public static String getErrorMessage(int errorCode) {
        // Starting from "" guarantees a non-null return value. Any code the switch does not match,
        // for example 34 or 0, reaches the return unchanged.
        String errorMsg = "";

        switch (errorCode) {
            case 601:
                errorMsg = AppContext.getString(R.string.login_name_exist);
                break;
            case 602:
                errorMsg = AppContext.getString(R.string.login_name_no_exist);
                break;
            case 603:
                errorMsg = AppContext.getString(R.string.account_user_pass_error);
                break;
            case 604:
                errorMsg = AppContext.getString(R.string.login_session_timeout);
                break;

            case 906:
                errorMsg = AppContext.getString(R.string.account_mobile_used);
                break;
            case 905:
                errorMsg = AppContext.getString(R.string.account_mobile_activated);
                break;
            case 903:
                errorMsg = AppContext.getString(R.string.account_mobile_need_activation);
                break;
            case 908:
                errorMsg = AppContext.getString(R.string.account_eeail_used);
                break;
            case 902:
                errorMsg = AppContext.getString(R.string.account_email_activated);
                break;
            case 904:
                errorMsg = AppContext.getString(R.string.account_need_activation);
                break;
            case 900:
                errorMsg = AppContext.getString(R.string.account_email_need_activation);
                break;
            case 1401:
                errorMsg = AppContext.getString(R.string.login_nick_name_exist);
                break;
            case 907:
                errorMsg = AppContext.getString(R.string.account_captcha_invalid);
                break;
            case 909:
                errorMsg = AppContext.getString(R.string.account_smscode_request_toomuch);
                break;
            case 200101:
                errorMsg = AppContext.getString(R.string.modify_chance_runout);
                break;
            case 1302:
                errorMsg = AppContext.getString(R.string.account_photo_over_max);

                break;

            case 41:
                errorMsg = AppContext.getString(R.string.request_service_canceled);
                break;

            case 18:
                errorMsg = AppContext.getString(R.string.play_fail_disk_full);
                break;
            default:

                // The bounds are inclusive, so every code from 19 to 33 shares one message. For
                // example, 25 maps to network_connect_server_error, while 34 and 18 take other
                // paths: 34 returns "" and 18 has its own case.
                if (errorCode >= 19 && errorCode <= 33) {
                    errorMsg = AppContext.getString(R.string.network_connect_server_error);
                }
        }
        return errorMsg;
    }

}

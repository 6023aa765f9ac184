/*
 * Turns a server reply into text for the user. The numeric result field picks a localized
 * activation or account message for codes 1 to 7, and any other code keeps the reply's own
 * message.
 */
package api;

import android.content.Context;

import com.fenmenix.R;

import json.JsonHolder;

public class ResultMessages {

    public static String getErrorMessage(Context context, JsonHolder json) {
        // 0 is the fallback when result is absent. Result 3 yields activation_code_unpay, while 0
        // or 9 returns the message field, or the empty fallback.
        int code = json.getIntOrDefault("result", 0);
        String message = json.getStringOrDefault("message", "");
        switch (code) {
            case 1:
                message = context.getString(R.string.activation_code_invalid);
                break;
            case 2:
                message = context.getString(R.string.activation_code_used);
                break;
            case 3:
                message = context.getString(R.string.activation_code_unpay);
                break;
            case 4:
                message = context.getString(R.string.activation_code_inconsistent);
                break;
            case 5:
                message = context.getString(R.string.calculate_ram_fail);
                break;
            case 6:
                message = context.getString(R.string.eos_create_account_fail);
                break;
            case 7:
                message = context.getString(R.string.update_status_fail);
                break;
            default:
                break;
        }

        return message;
    }
}

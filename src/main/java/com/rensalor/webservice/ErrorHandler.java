/*
 * Turns a failed request into feedback for the user. The three-argument handleError variants all
 * lead to the String one, except that a null code with an HTTP status goes to handleErrorCode
 * instead. A USER_EXPIRED code wipes the stored header, the login flag and the user data, then
 * restarts the app at SplashActivity. Any other code shows a toast with either the given
 * description or that code's entry in the error_codes array.
 */
package com.rensalor.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rensalor.App;
import com.rensalor.R;
import com.rensalor.SplashActivity;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.UserLoginData;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.ToastUtils;

/**
 * Reacts to a failed reply: an expired user is logged out and sent to the splash screen, any other
 * error shows its text.
 */
public class ErrorHandler {

    public static void handleError(BaseResponse.ERROR_CODE code, Activity activity) {
        // With no description given, the toast text comes from the error_codes array.
        handleError(code, activity, null);
    }

    public static void handleError(BaseResponse.ERROR_CODE code, Activity activity, int httpCode) {
        // A null code means there is no error code to go by, so the status alone picks the text;
        // when a code is present, the status is ignored.
        if (code == null)
            handleErrorCode(httpCode);
        else
            handleError(code, activity, null);
    }

    public static void handleError(BaseResponse.ERROR_CODE code, Activity activity, String errorDesc) {
        // Falls back to the application context when no activity is given, which is why the splash
        // intent below needs FLAG_ACTIVITY_NEW_TASK.
        Context context = activity != null ? activity : App.getAppContext();
        if (code == BaseResponse.ERROR_CODE.USER_EXPIRED) {
            AppPreferences.setHeader(context, "");
            AppPreferences.setLoggedIn(context, false);
            UserLoginData.remove();
            Intent intent = new Intent(context, SplashActivity.class);
            // Together with NEW_TASK, CLEAR_TASK empties the existing task, so the splash becomes
            // its only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            if (activity != null)
                activity.finish();
            return;
        }
        if (TextUtils.isEmpty(errorDesc))
            errorDesc = context.getResources().getStringArray(R.array.error_codes)[(code != null ? code : BaseResponse.ERROR_CODE.UNKNOWN).ordinal()];
        ToastUtils.show(context, errorDesc);
    }

    public static void handleErrorCode(int httpCode) {
        Context context = App.getAppContext();
        int text;
        // 401 or 403 gives the auth text, 404 gives not found, 500 and up gives the server text,
        // and anything else, such as 400 or 302, gives error_http_other.
        if (httpCode == 401 || httpCode == 403)
            text = R.string.error_http_auth;
        else if (httpCode == 404)
            text = R.string.error_http_not_found;
        else if (httpCode >= 500)
            text = R.string.error_http_server;
        else
            text = R.string.error_http_other;
        ToastUtils.show(context, context.getString(text));
    }
}

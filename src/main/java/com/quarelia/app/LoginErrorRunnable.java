/*
 * Restores the login form after a failed login, reached through SignInCallback's chain of outer
 * references. It shows the label and button, hides the spinner, shows a toast chosen by result
 * code and logs the failure.
 */
package com.quarelia.app;

import android.view.View;
import android.widget.Toast;

import com.quarelia.app.navin.Analytics;

final class LoginErrorRunnable implements Runnable {
    final SignInCallback outer;
    final int resultCode;

    LoginErrorRunnable(SignInCallback outer, int resultCode) {
        this.outer = outer;
        this.resultCode = resultCode;
    }

    public final void run() {
        this.outer.outer.outer.label.setVisibility(View.VISIBLE);
        this.outer.outer.outer.button.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the spinner's space, so the layout does not shift.
        this.outer.outer.outer.progress.setVisibility(View.INVISIBLE);
        String message;
        // One specific result code gets the too-many-tries message. Every other code, including
        // unknown ones, falls back to the wrong user name or password text.
        switch (this.resultCode) {
            case 196610:
                message = this.outer.outer.outer.activity.getString(R.string.login_responce_something_too_many_tries);
                break;
            default:
                message = this.outer.outer.outer.activity.getString(R.string.wrong_user_name_password);
                break;
        }
        Toast.makeText(this.outer.outer.outer.activity, message, Toast.LENGTH_LONG).show();
        this.outer.outer.outer.userField.getText();
        Analytics.logLoginFailed();
    }
}

/*
 * Every click builds and shows a new sign-in dialog. It inflates the login layout into a
 * CustomViewDialog and sets the title from the sign_in string. A text watcher and two button
 * listeners are wired to the email and password fields. The dialog is shown under the fragment tag
 * "login". Each listener receives the views and the dialog it needs, so the input, progress bar,
 * buttons and dialog are shared with them.
 */
package com.quarelia.app;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarelia.app.dialogs.CustomViewDialog;

final class SignInClickListener implements View.OnClickListener {
    final UsesSDKActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.collapseMainMenu();

        final UsesSDKActivity activity = this.activity;
        String title = this.activity.getString(R.string.sign_in);

        LayoutInflater inflater = activity.getLayoutInflater();
        // With no parent passed, the layout root's layout_ attributes are ignored at inflation
        // time.
        View view1 = inflater.inflate(R.layout.login_layout, null);

        final CustomViewDialog dialog = new CustomViewDialog();
        dialog.contentView = view1;
        dialog.listener = null;

        TextView titleTextView = (TextView) view1.findViewById(R.id.welcomeTitleText);
        titleTextView.setText(title);

        final EditText emailEditText = (EditText) view1.findViewById(R.id.emailEditText);
        final EditText passwordEditText = (EditText) view1.findViewById(R.id.passwordEditText);
        // The watcher is given the password field itself, not just its current text.
        passwordEditText.addTextChangedListener(new PasswordWatcher(activity, passwordEditText));

        TextView signUpButton = (TextView) view1.findViewById(R.id.signUpButton);
        // The sign-up listener receives the email field and the dialog, so the entered email and
        // the dialog are reachable from that click.
        signUpButton.setOnClickListener(new CreateAccountClickListener(activity, emailEditText, dialog));

        final ProgressBar progressBar = (ProgressBar) view1.findViewById(R.id.login_progress_bar);
        Button loginButton = (Button) view1.findViewById(R.id.loginButton);

        // The login listener receives both input fields, the progress bar, both buttons and the
        // dialog, so all of them are reachable from the login click.
        loginButton.setOnClickListener(new SignInButtonClickListener(activity, emailEditText, passwordEditText, progressBar, signUpButton, loginButton, dialog));

        dialog.show(activity.getSupportFragmentManager(), "login");
    }

    SignInClickListener(UsesSDKActivity activity) {
        this.activity = activity;
    }
}

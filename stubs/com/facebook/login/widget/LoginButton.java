// Stand-in for Facebook login: the "Continue with Facebook" button. A tap logs in the account that
// the run's own call set through LoginButton.Testing.setAccount (it becomes the current access
// token and the registered callback gets onSuccess); with none set the login is cancelled
// (onCancel). The result is delivered on the main thread; a click listener set by the app also
// runs, as with the real button.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class LoginButton extends Button {
    private static AccessToken accountToLogIn;

    private List<String> readPermissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;
    private OnClickListener externalListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText() == null || getText().length() == 0) setText("Continue with Facebook");
        super.setOnClickListener(this::onTap);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    /**
     * The callback manager is ignored; the result goes straight to the callback, not through
     * onActivityResult as with the real button.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    private void onTap(View view) {
        if (externalListener != null) externalListener.onClick(view);
        final AccessToken token;
        synchronized (LoginButton.class) {
            token = accountToLogIn;
        }
        final FacebookCallback<LoginResult> target = callback;
        // Every requested permission is reported granted; the real login grants only what the user
        // accepts.
        final LinkedHashSet<String> granted = new LinkedHashSet<>(readPermissions);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null) AccessToken.setCurrentAccessToken(token);
            if (target == null) return;
            if (token != null) {
                target.onSuccess(new LoginResult(token, granted));
            } else {
                target.onCancel();
            }
        });
    }

    /** Test hook: the only source of Facebook accounts. */
    public static final class Testing {
        private Testing() {
        }

        /** The account the next logins return; null makes them cancelled. */
        public static void setAccount(AccessToken token) {
            synchronized (LoginButton.class) {
                accountToLogIn = token;
            }
        }
    }
}

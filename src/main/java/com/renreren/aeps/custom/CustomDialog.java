/*
 * The owner builds the dialog with a message and two flags and then calls show; onCreate sets the
 * layout and the message, and the OK listener reads the flags. Both flags are fixed at
 * construction. The context must be the Activity that is to be finished, because finishing happens
 * only when it is one.
 */
package com.renreren.aeps.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renreren.aeps.LoginScreen;
import com.renreren.aeps.R;

/**
 * The app's message dialog with a single OK button. OK closes the dialog and then, when asked,
 * finishes the screen that showed it (finishActivity) or ends the session by starting LoginScreen
 * as the root of a cleared task (logout).
 */
public class CustomDialog extends Dialog {

    private final Context context;

    private final String message;

    private final boolean finishActivity;

    private final boolean logout;

    public CustomDialog(Context context, String message, boolean finishActivity, boolean logout) {
        // The context's own dialog theme keeps the title bar, so setTitle is shown.
        super(context);
        this.context = context;
        this.message = message;
        this.finishActivity = finishActivity;
        this.logout = logout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_dialog);

        TextView messageTv = (TextView) findViewById(R.id.tv_message);
        messageTv.setText(message);

        Button okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes first in every case, so OK never leaves it showing over a
                // finishing activity.
                dismiss();
                if (logout) {
                    // makeRestartActivityTask adds NEW_TASK and CLEAR_TASK, so the login screen
                    // is the only screen left.
                    Intent intent = Intent.makeRestartActivityTask(new ComponentName(context, LoginScreen.class));
                    context.startActivity(intent);
                }
                // logout implies finishing: FingerPrintScreen passes false and true, and OK still
                // closes that screen.
                if ((finishActivity || logout) && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }
}

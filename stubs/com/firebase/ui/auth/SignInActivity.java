/*
 * Stand-in for FirebaseUI's phone sign-in screen, built in code: it takes a phone number, refuses
 * an empty one, signs the number in under a uid kept for that number and returns RESULT_OK.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.UUID;

public class SignInActivity extends Activity {
    EditText textNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra(AuthUI.EXTRA_THEME, android.R.style.Theme_Material_Light));
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView logo = new ImageView(this);
        logo.setImageResource(getIntent().getIntExtra(AuthUI.EXTRA_LOGO, android.R.drawable.sym_def_app_icon));
        textNumber = new EditText(this);
        textNumber.setId(android.R.id.edit);
        textNumber.setHint("Phone number");
        textNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText("Sign in");
        button.setOnClickListener(view -> signIn());
        layout.addView(logo);
        layout.addView(textNumber);
        layout.addView(button);
        setContentView(layout);
    }

    void signIn() {
        String number = textNumber.getText().toString().trim();
        if (number.isEmpty()) {
            textNumber.setError("Enter your phone number");
            return;
        }
        // Unlike FirebaseUI's phone sign-in, which has the number confirmed with an SMS code and
        // gets the uid from Firebase, this stub signs in any non-empty number at once, under a uid
        // derived from the number.
        String uid = UUID.nameUUIDFromBytes(("phone:" + number).getBytes()).toString();
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(uid, number));
        setResult(RESULT_OK, new Intent().putExtra("phoneNumber", number));
        finish();
    }
}

// Stand-in for FirebaseUI Auth's sign-in screen (not served here): an email field and a "Sign in" button
// that signs that user in through the auth stand-in and returns RESULT_OK with an IdpResponse.
package com.firebase.ui.auth;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class SignInStandInActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText emailEditText = new EditText(this);
        emailEditText.setHint("Email");
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(view -> signIn(emailEditText));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(emailEditText);
        layout.addView(signInButton);
        setContentView(layout);
    }

    private void signIn(EditText emailEditText) {
        String email = emailEditText.getText().toString().trim();
        if (email.isEmpty()) {
            emailEditText.setError("Enter your email");
            return;
        }
        boolean isNewUser = FirebaseAuth.getInstance().signInWithEmail(email);
        setResult(RESULT_OK, new IdpResponse(isNewUser).toIntent());
        finish();
    }
}

package com.alnotec.app;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the text of what went wrong, given as the "text" extra.
 */
public class Error extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        TextView textError = findViewById(R.id.text_error);
        // The message is whatever the caller put in the "text" extra. This screen looks up nothing
        // itself.
        textError.setText(getIntent().getStringExtra("text"));
    }
}

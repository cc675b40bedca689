package com.lanlevel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The company's phone, e-mail and address. It needs no login.
 */
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        getSupportActionBar().setTitle("Contact Us");
    }
}

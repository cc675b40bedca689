/*
 * Shows the outcome of a recharge from its intent extras: the "cat" extra picks a label for the
 * number, and six text values are copied into the layout. Both the OK button and back lead to
 * HomeActivity and finish this screen.
 */
package com.lanlevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class RechargeStatus extends Activity {
    String opmsg,Ntype;
    TextView mobile, amount, type, status, opretor,opmessage, namecat;
    String mobileno;
    HashMap<String, String> hashMap;
    String Amount, userid, cat;
    Button ok_btn;
    String optr;
    String history_id, message = "";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalrrecharge);

        mobile = (TextView) findViewById(R.id.mobile);
        amount = (TextView) findViewById(R.id.amount);
        type = (TextView) findViewById(R.id.type);
        status = (TextView) findViewById(R.id.status);
        opretor = (TextView) findViewById(R.id.opretor);
        opmessage = (TextView) findViewById(R.id.opmsg);
        namecat = (TextView) findViewById(R.id.namecat);
        ok_btn = (Button) findViewById(R.id.ok_btn);


        Intent i1 = getIntent();

        // Any cat value other than these five leaves the layout's own label in place.
        cat = i1.getStringExtra("cat");
        if (cat.equals("dth")) {
            namecat.setText("DTH Number");
        }
        if (cat.equals("mob")) {
            namecat.setText("Mobile Number");
        }
        if (cat.equals("datacard")) {
            namecat.setText("DataCard Number");
        }
        if (cat.equals("landline")) {
            namecat.setText("Landline Number");
            }
        if (cat.equals("electricity")) {
            namecat.setText("A/c Number");
        }

        // Each extra is shown exactly as given; a missing one yields null, which a TextView shows
        // as empty text.
        mobile.setText(i1.getStringExtra("number"));
        opretor.setText(i1.getStringExtra("op_name"));
        type.setText(i1.getStringExtra("service_name"));
        amount.setText(i1.getStringExtra("amount"));
        status.setText(i1.getStringExtra("status"));
        opmessage.setText(i1.getStringExtra("opmessage"));


         ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // A fresh HomeActivity is started and this screen is finished.
                Intent i = new Intent(RechargeStatus.this, HomeActivity.class);
                startActivity(i);
                finish();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // This is the same navigation as the OK button, done before the default back handling
        // runs.
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }
}

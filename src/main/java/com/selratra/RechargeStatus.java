/*
 * Shows the result of a recharge from intent extras: number, operator, service, amount, status and
 * operator message. The "cat" extra picks the label for the number field. The OK button and back
 * both return to HomeActivity and finish this screen.
 */
package com.selratra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class RechargeStatus extends Activity {
    TextView mobile;
    TextView amount;
    TextView opretor;
    TextView type;

    TextView status;

    TextView opmessage, namecat;
    Button ok_btn;
    HashMap<String, String> hashMap;
    String mobileno, Ntype, Amount, history_id, userid, optr, opmsg;
    String message = "";
    String cat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState) ;
        setContentView(R.layout.finalrrecharge);


        mobile = (TextView) findViewById(R.id.mobile);
        amount = (TextView) findViewById(R.id.amount);
        type = (TextView) findViewById(R.id.type);

        status = (TextView) findViewById(R.id.status);

        opretor = (TextView) findViewById(R.id.opretor);

        opmessage = (TextView) findViewById(R.id.opmsg);
        namecat = (TextView) findViewById(R.id.namecat);

        ok_btn = (Button) findViewById(R.id.ok_btn);
        Intent intent = getIntent();


        // "cat" must be present, since equals is called on it. An unknown value leaves the
        // layout's default label.
        cat = intent.getStringExtra("cat");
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
        mobile.setText(intent.getStringExtra("number"));

        opretor.setText(intent.getStringExtra("op_name"));
        // The "type" view shows the "service_name" extra.
        type.setText(intent.getStringExtra("service_name"));
        amount.setText(intent.getStringExtra("amount"));
        status.setText(intent.getStringExtra("status"));
        opmessage.setText(intent.getStringExtra("opmessage"));

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(RechargeStatus.this, HomeActivity.class);
                startActivity(intent);
                finish();

            }

        });

    }


    /**
     * Back behaves like OK; super runs after finish(), so the screen closes either way.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(RechargeStatus.this, HomeActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

}

/*
 * Loads the gateway address from the "map" extra with JavaScript on, and lets the page navigate
 * freely until a URL starts with the return address prefix. That navigation is stopped and
 * replaced by the result screen, which receives every map entry as a string extra, and this
 * activity then finishes.
 */
package com.lanlevel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the payment gateway's page for the order PaymentClass hands over in "map". When the
 * gateway sends the browser back to the return address, the result screen opens: FinalWalletUpdate
 * for a wallet payment, FinalRecharge otherwise.
 */
public class Webview extends AppCompatActivity {

    HashMap<String, String> map;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load other URLs itself. Because this is a
                // prefix match, return addresses with added query parameters are caught too.
                if (!url.startsWith(getString(R.string.pg_return_url))) {
                    return false;
                }
                Intent intent;
                // map must hold "type". For a wallet payment, "payamt" is also sent as "amount"
                // and "number" as "mobileno", beside the copies under their own names.
                if (map.get("type").equals("wallet")) {
                    intent = new Intent(Webview.this, FinalWalletUpdate.class);
                    intent.putExtra("amount", map.get("payamt"));
                    intent.putExtra("mobileno", map.get("number"));
                } else {
                    intent = new Intent(Webview.this, FinalRecharge.class);
                }
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                startActivity(intent);
                // Finishing removes the gateway page from the back stack, and returning true stops
                // the WebView from loading the return URL.
                finish();
                return true;
            }
        });
        webview.loadUrl(map.get("url"));
    }
}

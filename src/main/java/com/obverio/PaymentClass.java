/*
 * Starts a payment through a remote gateway in two hops. SendAtom builds the first request URL
 * from the order fields, the stored login email and a return address, and fetchList sends it with
 * Volley. The XML reply gives a redirect URL and parameters, which are combined with the order
 * fields into a map for the Webview activity, and then the calling activity finishes. A spinner
 * dialog shows from SendAtom until the first reply or error arrives.
 */
package com.obverio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PaymentClass {

    Context context;
    RequestQueue requestQueue;
    String userid;
    String mobile, recAmt;
    String circle;
    String optr_name;
    String optr_code;
    String payAmount;
    String promoamt;
    String promoCode;
    String promotype;
    String emailid;
    String type;
    String history_id;
    private Dialog dialog;

    /**
     * These fields start empty and are only overwritten when a matching param appears. A reply
     * without one of them leaves the value from the field's last assignment.
     */
    String xmlURL = "";
    String xmlttype = "";
    String xmltempTxnId = "";
    String xmltoken = "";
    String xmltxnStage = "";
    String vVenderURL;
    String returnUrl;

    String date;

    /**
     * This constructor leaves the dialog, queue and context null, so SendAtom needs the full
     * constructor.
     */
    public PaymentClass() {
    }

    public PaymentClass(Context context, String userid, String mobile, String op_name, String op_code, String payAmount, String promoamt, String promoCode, String promotype,String type,String recAmt,String history_id) {
        this.context = context;
        this.userid = userid;
        this.mobile = mobile;
        this.optr_name = op_name;
        this.optr_code = op_code;
        this.payAmount = payAmount;
        this.promoamt = promoamt;
        this.promoCode = promoCode;
        this.promotype = promotype;
        // A placeholder email that SendAtom replaces with the stored login email when it can read
        // one.
        this.emailid = "user@mail.example";
        this.type = type;
        this.recAmt = recAmt;
        this.history_id = history_id;
        // The context must be an Activity: fetchList casts it to finish it, and a Dialog needs a
        // window-bearing context.
        dialog = new Dialog(this.context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        requestQueue = Volley.newRequestQueue(context);

    }

    //ATOM PAYMENT GATEWAY

    public void SendAtom() {

        dialog.show();
        date = getDate();
        returnUrl = getReturnUrl();
        try {
            // Reads the "info" JSON saved under LoginPrefs and takes login[0].Email. Missing or
            // malformed JSON throws JSONException and falls back to the placeholder.
            emailid = new JSONObject(context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("info", ""))
                    .getJSONArray("login").getJSONObject(0).getString("Email");
        } catch (JSONException e) {
            emailid = "user@mail.example";
        }

        // history_id serves as the transaction id and is also part of the return URL, which ties
        // the gateway's callback to this order.
        vVenderURL = "https://paynetzuat.atomtech.in/paynetz/epi/fts?login=YOUR_LOGIN_ID&pass=YOUR_PASSWORD&ttype=NBFundTransfer&prodid=NSE&amt=" + payAmount + "&txncurr=INR&txnscamt=0&clientcode=007&txnid=" + history_id + "&date=" + date
                + "&udf2=" + emailid + "&udf3=" + userid + "&custacc=1234567890&ru="+returnUrl;

        // Only spaces are encoded. The date contributes one, between its date and time parts,
        // which becomes %20.
        vVenderURL = vVenderURL.replaceAll(" ", "%20");
        fetchList();

    }

    private String getReturnUrl() {
        String url = "http://payreturn.example/APISMS/pgreturn.aspx?id=" + history_id;
        return url;
    }

    private String getDate() {

        Calendar cal = Calendar.getInstance();
        // The day/month/year and 24-hour time pattern uses the device's current time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String strDate = sdf.format(cal.getTime());
        return strDate;
    }

    private void fetchList() {
        StringRequest strReq = new StringRequest(Request.Method.GET, vVenderURL,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        // The spinner closes as soon as any reply arrives, before parsing, so
                        // parse failures show only the toast in the catch.
                        dialog.dismiss();

                        try {
                            System.out.println("Getting Content");
                            InputStream is = new ByteArrayInputStream(response.getBytes());
                            BufferedReader inBuf = new BufferedReader(new InputStreamReader(is));
                            String inputLine;

                            // The lines are joined without separators, so line breaks in the reply
                            // are dropped before XML parsing.
                            String vXMLStr = "";
                            while ((inputLine = inBuf.readLine()) != null) {
                                vXMLStr += inputLine;
                            }
                            inBuf.close();
                            System.out.println("Got Content");

                            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                            // do not resolve entities from the remote response
                            dbFactory.setExpandEntityReferences(false);
                            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                            InputSource isBuf = new InputSource();
                            isBuf.setCharacterStream(new StringReader(vXMLStr));

                            Document doc = dBuilder.parse(isBuf);

                            doc.getDocumentElement().normalize();

                            System.out.println("Root element :" + doc.getDocumentElement().getNodeName());

                            // getElementsByTagName returns RESPONSE elements at any depth, in
                            // document order.
                            NodeList nList = doc.getElementsByTagName("RESPONSE");

                            for (int tempN = 0; tempN < nList.getLength(); tempN++) {
                                Node nNode = nList.item(tempN);
                                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element eElement = (Element) nNode;
                                    // Reads the text of the first url element. A RESPONSE without
                                    // one, or with an empty url, throws and lands in the catch
                                    // with a "Some Problem" toast.
                                    System.out.println("URL : " + eElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue());
                                    xmlURL = eElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue();
                                    NodeList aList = eElement.getElementsByTagName("param");
                                    for (int atrCnt = 0; atrCnt < aList.getLength(); atrCnt++) {
                                        // Each param must carry a name attribute, or getNamedItem
                                        // returns null and the loop throws. Names other than the
                                        // four listed are ignored.
                                        String vParamName = aList.item(atrCnt).getAttributes().getNamedItem("name").getNodeValue();
                                        System.out.println("<br>paramName : : " + vParamName);
                                        if (vParamName.equals("ttype")) {
                                            xmlttype = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
                                        } else if (vParamName.equals("tempTxnId")) {
                                            xmltempTxnId = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
                                        } else if (vParamName.equals("token")) {
                                            xmltoken = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
                                        } else if (vParamName.equals("txnStage")) {
                                            xmltxnStage = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
                                        }
                                    }


                                    System.out.println("<br><b>URL               : </b>" + xmlURL);
                                    System.out.println("<br><b>param : ttype     : </b>" + xmlttype);
                                    System.out.println("<br><b>param : tempTxnId : </b>" + xmltempTxnId);
                                    System.out.println("<br><b>param : txnStage  : </b>" + xmltxnStage);

                                }
                                // The second-hop URL is the gateway's url plus the four params as
                                // a query string.
                                String Atom2Request = xmlURL + "?" +
                                        "ttype=" + xmlttype +
                                        "&tempTxnId=" + xmltempTxnId +
                                        "&token=" + xmltoken +
                                        "&txnStage=" + xmltxnStage;
                                Atom2Request = Atom2Request.replace(" ", "%20");
                                HashMap<String, String> map = new HashMap<>();
                                map.put("userid", userid);
                                map.put("number", mobile);
                                map.put("op_name", optr_name);
                                map.put("optr_code", optr_code);
                                map.put("type", type);
                                map.put("payamt", payAmount);
                                map.put("rcamt", recAmt);
                                map.put("history_id", history_id);
                                map.put("promoamt", promoamt);
                                map.put("promoCode", promoCode);
                                map.put("promotype", promotype);
                                map.put("url", Atom2Request);
                                Intent intent = new Intent(context, Webview.class);
                                // Webview receives the order fields and the redirect URL together
                                // in one HashMap extra under "map".
                                intent.putExtra("map", map);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                                // The break is outside the element check, so only the first
                                // RESPONSE is ever used, and the activity is already finishing.
                                break;

                            }
                        } catch (Exception e) {
                            // Catches any exception from reading, parsing or starting Webview, and
                            // shows its text in a long toast.
                            Toast.makeText(context, "Some Problem" + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", "Error");
                // On a network or HTTP error the spinner is dismissed and the activity stays open.
                Toast.makeText(context, "Network Problem", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        requestQueue.add(strReq);
    }

}

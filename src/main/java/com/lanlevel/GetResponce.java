package com.lanlevel;

import android.content.Context;

import java.util.ArrayList;

/**
 * Posts the form fields of data (index 0 is the URL, each later value is sent under the key at the
 * same index) with the request of Balance.GetBalance. Callers read the raw reply through
 * execute().get(); nothing is shown here.
 */
public class GetResponce extends Balance.GetBalance {

    public GetResponce(Context ctx, ArrayList<String> key, ArrayList<String> data) {
        new Balance(ctx).super(ctx, key, data);
    }

    @Override
    protected void onPostExecute(String result) {
    }
}

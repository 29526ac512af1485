/*
 * An AsyncTask whose background step does no work and returns null.
 */
package com.raldazo.insurance.wxapi;

import android.os.AsyncTask;

public class WXSendAuthComponent extends AsyncTask<Void, Void, Void>{


    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}

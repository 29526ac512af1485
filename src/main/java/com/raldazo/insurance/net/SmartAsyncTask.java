package com.raldazo.insurance.net;

import android.os.AsyncTask;

/**
 * Base of the project's background tasks; AsyncTask's API unchanged.
 */
public abstract class SmartAsyncTask<P, G, R> extends AsyncTask<P, G, R> {
}

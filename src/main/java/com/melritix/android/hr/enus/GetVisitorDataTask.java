package com.melritix.android.hr.enus;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Reads the signed-in visitor from the local visitor table off the main thread, then hands it, or
 * null when nobody is signed in, to the caller on the main thread.
 */
public class GetVisitorDataTask extends AsyncTask<Void, Void, VisitorObject> {

    private Context mContext;
    private PostExecution mPostExecution;

    public GetVisitorDataTask(Context context, PostExecution postExecution) {
        mContext = context.getApplicationContext();
        mPostExecution = postExecution;
    }

    @Override
    protected VisitorObject doInBackground(Void... voids) {
        return CallDBSQLMethod.getVisitorData(mContext);
    }

    @Override
    protected void onPostExecute(VisitorObject visitorObject) {
        mPostExecution.onPostExecution(visitorObject);
    }

    public interface PostExecution {
        void onPostExecution(VisitorObject visitorObject);
    }
}

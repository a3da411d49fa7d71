package com.melritix.android.hr.enus;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Reads the signed-in visitor from the local visitor table off the main thread, then hands it, or
 * null when nobody is signed in, to the caller on the main thread. It first waits for the sending of
 * the pending cards that the calling screen started, so that what follows finds them on the server.
 */
public class GetVisitorDataTask extends AsyncTask<Void, Void, VisitorObject> {

    private Context mContext;
    private PostExecution mPostExecution;
    private Thread mUpdateThread;

    public GetVisitorDataTask(Context context, PostExecution postExecution) {
        mContext = context.getApplicationContext();
        mPostExecution = postExecution;
        if (context instanceof ParentActivity) {
            mUpdateThread = ((ParentActivity) context).updateThread;
        }
    }

    @Override
    protected VisitorObject doInBackground(Void... voids) {
        if (mUpdateThread != null) {
            try {
                mUpdateThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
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

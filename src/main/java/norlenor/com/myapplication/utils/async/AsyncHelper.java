package norlenor.com.myapplication.utils.async;

import android.os.AsyncTask;

/**
 * Runs the listener's work in the background as soon as it is constructed (on the UI thread).
 */
public class AsyncHelper {
    IOnAsyncTaskListener listener;

    public AsyncHelper(IOnAsyncTaskListener listener) {
        this.listener = listener;
        new Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            listener.onStart();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            listener.inProgress();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listener.onFinish();
        }
    }
}

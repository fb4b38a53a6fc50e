package norlenor.com.myapplication.utils.async;

public interface IOnAsyncTaskListener {
    /**
     * On the UI thread, before the work
     */
    void onStart();

    /**
     * In the background
     */
    void inProgress();

    /**
     * On the UI thread, after the work
     */
    void onFinish();
}

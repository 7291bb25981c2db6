package com.soldelin.pokemap.util;

import android.os.AsyncTask;

import com.squareup.okhttp.Response;

/**
 * Makes one call to the server off the main thread and parses its answer there too. A 401 or 403
 * calls onUnAuthorized, any other unsuccessful code or an exception calls onError, both from the
 * background thread; otherwise onSuccess gets the result on the main thread. onAlways follows on
 * the main thread whatever happened.
 */
public abstract class APIAsync<T> extends AsyncTask<Void, Void, T> {

    public interface ASyncListener<T> {
        void onSuccess(T result);

        void onAlways();

        void onUnAuthorized(int code);

        void onError(int code);
    }

    private ASyncListener<T> listener;
    private boolean fetching = false;
    /**
     * A flag rather than result != null, so a parse that returns null still counts as success.
     */
    private boolean success = false;

    public APIAsync(ASyncListener<T> listener) {
        this.listener = listener;
    }

    protected abstract Response doWebserviceCall() throws Exception;

    protected abstract T doParsing(Response response) throws Exception;

    /**
     * True from execute() until the task has ended.
     */
    public boolean isFetching() {
        return fetching;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the thread that calls execute(), before the background work starts.
        fetching = true;
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            Response response = doWebserviceCall();
            // Checked before isSuccessful(), which would also reject these codes and send them to
            // onError.
            if (response.code() == 401 || response.code() == 403) {
                listener.onUnAuthorized(response.code());
            } else if (!response.isSuccessful()) {
                listener.onError(response.code());
            } else {
                // If parsing throws, success stays false and the catch reports -1.
                T result = doParsing(response);
                success = true;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // No HTTP code: the call or the parsing failed.
            listener.onError(-1);
        }
        // Null on every failure path; onPostExecute then skips onSuccess.
        return null;
    }

    @Override
    protected void onPostExecute(T result) {
        fetching = false;
        if (success) {
            listener.onSuccess(result);
        }
        // Reached after success and failure alike; on failure the error callback has already run
        // in the background.
        listener.onAlways();
    }
}

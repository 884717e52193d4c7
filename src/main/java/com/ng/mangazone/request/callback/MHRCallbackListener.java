package com.ng.mangazone.request.callback;

import com.johnny.http.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * Callback of a {@link com.ng.mangazone.request.ChapterRequest} call. The onAsync* hooks run on the
 * request's background thread, the others on the main thread: onPreExecute; onAsyncPreRequest (local
 * data, shown with onSuccess(data, false)); onAsyncIsNetWork (false = no request); onAsyncPreParams
 * (extra parameters); onAsyncPreOriginal (the answer's text); onAsyncPreSuccess (the answer, before
 * onSuccess(data, true)); onAsyncCustomData (what the screen makes of the local data or the answer,
 * handed to onCustomData before onSuccess); then onCustomException for an answer whose code is not 0,
 * or onFailure when no answer came; onOver last.
 */
public abstract class MHRCallbackListener<T> {

	public void onPreExecute() {
	}

	public T onAsyncPreRequest() {
		return null;
	}

	public boolean onAsyncIsNetWork() {
		return true;
	}

	public Map<String, Object> onAsyncPreParams() {
		return new HashMap<String, Object>();
	}

	public void onAsyncPreOriginal(String response) {
	}

	public void onAsyncPreSuccess(T data) {
	}

	public Object onAsyncCustomData(T data, boolean isNetData) {
		return null;
	}

	public void onCustomData(Object data, boolean isNetData) {
	}

	public void onSuccess(T data) {
	}

	public void onSuccess(T data, boolean isNetData) {
		onSuccess(data);
	}

	public void onCustomException(String code, String msg) {
	}

	public void onFailure(HttpException e) {
	}

	public void onOver() {
	}
}

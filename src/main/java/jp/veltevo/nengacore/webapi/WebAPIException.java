/*
 * An exception that carries one or more error messages from a web API call, with optional JSON
 * response data and an optional BaseResponse. Custom serialization writes the message list and
 * then the JSON as a string, and reads them back in that order. The BaseResponse is not written,
 * so it is null after deserialization.
 */
package jp.veltevo.nengacore.webapi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.veltevo.nengacore.retrofit.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;

public class WebAPIException extends Exception {
	private static final long serialVersionUID = 1L;
	private List<String> mMessages = null;
	private BaseResponse mResponse = null;
	private JSONObject mResponseData = null;

	public WebAPIException(String message) {
		this(message, null);
	}

	public WebAPIException(String message, JSONObject responseData) {
		super(message);
		mResponseData = responseData;
		mMessages = new ArrayList<String>();
		mMessages.add(message);
	}

	public WebAPIException(List<String> messages) {
		this(messages, null);
	}

	public WebAPIException(List<String> messages, JSONObject responseData) {
		// The exception message is the first entry, or null for an empty list; the list is copied,
		// so later changes by the caller don't affect it.
		super((messages.size() > 0) ? messages.get(0) : null);
		mResponseData = responseData;
		mMessages = new ArrayList<String>(messages);
	}

	public WebAPIException(BaseResponse response) {
		// Delegates with response.getError() and then keeps the response for getResponse.
		this(response.getError());
		mResponse = response;
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		Object messages = in.readObject();
		if (messages instanceof List) {
			mMessages = (List<String>)messages;
		}

		String responseString = (String) in.readObject();
		if (responseString != null) {
			try {
				mResponseData = new JSONObject(responseString);
			} catch (JSONException e) {
				// NOTE あり得ない
				ErrorLogger.log(e);
			}
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(mMessages);
		if (mResponseData != null) {
			out.writeObject(mResponseData.toString());
		} else {
			out.writeObject(null);
		}
	}

	public List<String> getMessages() {
		// Never returns null, e.g. after reading a stream whose first object was not a List.
		return (mMessages != null) ? mMessages : new ArrayList<String>();
	}

	public BaseResponse getResponse() {
		return mResponse;
	}

	public JSONObject getResponseData() {
		return mResponseData;
	}
}

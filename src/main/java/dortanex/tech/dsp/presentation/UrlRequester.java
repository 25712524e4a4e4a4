/*
 * Sends asynchronous GET requests through an injected OkHttp client, with every response or
 * failure going to one shared RequestCallback.
 */
package dortanex.tech.dsp.presentation;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class UrlRequester {
  private OkHttpClient client;

  private final Callback callback = new RequestCallback(this);

  public void fetch(String url) {
    Request request = new Request.Builder()
        .url(url)
        .get()
        .build();
    // setClient must be called before fetch, because client starts out null.
    client.newCall(request).enqueue(callback);
  }

  public void setClient(OkHttpClient client) {
    this.client = client;
  }
}

/*
 * OkHttp callback for requests whose answer is not used; the UrlRequester passed in is not kept.
 */
package dortanex.tech.dsp.presentation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Takes UrlRequester's responses. The requests only notify the server, so a body is closed unread
 * and a failure is dropped.
 */
public final class RequestCallback implements Callback {
  public RequestCallback(UrlRequester requester) {
  }

  @Override
  public void onFailure(Call call, IOException e) {
  }

  @Override
  public void onResponse(Call call, Response response) {
    // Closing releases the connection that OkHttp holds for the body.
    response.close();
  }
}

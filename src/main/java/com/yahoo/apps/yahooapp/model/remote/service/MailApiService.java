/*
 * Retrofit interface that lists mailboxes and clips a coupon card: one GET takes a query map, and
 * one POST addresses a message by mailbox and card ids and sends a JSON body.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipPostRequestBody;
import com.yahoo.apps.yahooapp.model.remote.model.mail.ClipResponse;
import com.yahoo.apps.yahooapp.model.remote.model.mail.MailboxResponse;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface MailApiService {

    MailApiServiceHolder INSTANCE = MailApiServiceHolder.INSTANCE;

    /**
     * The return type is Flowable, so the single reply arrives as a one-item stream.
     */
    @Headers("Content-Type: application/json")
    @GET("/ws/v3/mailboxes")
    Flowable<MailboxResponse> getMailBoxes(@QueryMap Map<String, String> queryParams);

    /**
     * mailboxID and cardId are escaped into the path, so a value with a slash or space is
     * percent-encoded rather than splitting the segment; for example, a/b becomes a%2Fb.
     */
    @Headers("Content-Type: application/json")
    @POST("/ws/v3/mailboxes/@.id=={mailboxID}/messages/@.id=={cardId}")
    Flowable<ClipResponse> clipCoupon(@Path("mailboxID") String mailboxID,
                                      @Path("cardId") String cardId, @QueryMap Map<String, String> queryParams,
                                      @Body ClipPostRequestBody body);

    final class MailApiServiceHolder {

        static final MailApiServiceHolder INSTANCE = new MailApiServiceHolder();

        private MailApiServiceHolder() {
        }
    }
}

package com.belvomex.capture.rpc;

import javax.annotation.Nonnull;

/** Carries JSON-RPC text to the service: one-shot requests, and one repeating wait subscription. */
public interface RpcTransport {

    void send(@Nonnull String requestBody, @Nonnull Callback callback);

    void subscribe(@Nonnull String waitRequestBody, @Nonnull Listener listener);

    void unsubscribe();

    /** The answer to one request, or onError when none came. */
    interface Callback {
        void onResponse(@Nonnull String result);

        void onError();
    }

    /** Each answer to the wait request, or a failure of the subscription. */
    interface Listener {
        void transportReceivedNotification(String notificationBody);

        void transportConnectionFailure();
    }
}

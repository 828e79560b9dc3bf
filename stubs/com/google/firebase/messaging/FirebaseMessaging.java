// Stand-in for Firebase Messaging (not served): a plain push service. It issues this install one
// registration token, made on its own thread on the first request, and hands out the same token
// after that. See README.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Executor executor = Executors.newSingleThreadExecutor();
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            if (token == null) {
                // Made locally from a random UUID, while Firebase Messaging gets the token from
                // its servers.
                token = UUID.randomUUID().toString().replace("-", "");
            }
            source.setResult(token);
        });
        return source.getTask();
    }
}

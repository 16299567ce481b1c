// Stand-in for com.facebook.GraphRequestBatch (Facebook Android SDK 4.x). The requests are sent one
// after the other on a background thread (not as one Graph batch call); then, on the main thread,
// each request's callback runs in order, and after them the batch callbacks.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class GraphRequestBatch {
    private final List<GraphRequest> requests = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();

    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests.addAll(Arrays.asList(requests));
    }

    public GraphRequestBatch(Collection<GraphRequest> requests) {
        this.requests.addAll(requests);
    }

    public boolean add(GraphRequest request) {
        return requests.add(request);
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void executeAsync() {
        final String graphUrl = FacebookSdk.getGraphUrl();
        final List<GraphRequest> toSend = new ArrayList<>(requests);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GraphResponse> responses = new ArrayList<>();
                for (GraphRequest request : toSend) {
                    responses.add(request.executeAndWait(graphUrl));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < toSend.size(); i++) {
                            toSend.get(i).runCallback(responses.get(i));
                        }
                        // Callbacks added after executeAsync() but before this point still run.
                        for (Callback callback : new ArrayList<>(callbacks)) {
                            callback.onBatchCompleted(GraphRequestBatch.this);
                        }
                    }
                });
            }
        }, "GraphRequestBatch").start();
    }
}

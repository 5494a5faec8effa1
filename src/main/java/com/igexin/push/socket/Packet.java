package com.igexin.push.socket;

import com.igexin.codec.ChainNode;
import com.igexin.codec.Url;

/**
 * A message queued for the socket writer (its payload). A packet with a policy and a delay waits for its answer
 * after it is written: the policy tells when it is due and what happens when it expires.
 */
public class Packet extends Url {

    /** When a written packet's wait is over. */
    public interface Policy {
        boolean isDue(long now, Packet packet);

        long remaining(long now, Packet packet);

        void onExpired();
    }

    public final Object owner;
    public long delaySeconds;
    public long enqueueTime;
    public Policy policy;

    public Packet(Object payload) {
        super(0, null, null);
        this.owner = payload;
        this.payload = payload;
    }

    public Packet(String url, ChainNode node) {
        super(url, node);
        this.owner = this;
    }

    /** No longer waiting in the link's list. */
    public final void discard() {
        enqueueTime = 0L;
    }
}

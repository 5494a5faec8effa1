package com.igexin.push.net;

/** Handed to a blocking send; the sender waits on it for the packet's answer. */
public class SendCallback {
}

package com.igexin.push.net.message;

/** A frame of the push protocol: its type and its data. */
public class Packet {
    public int type;
    public int length;
    public byte[] data;
}

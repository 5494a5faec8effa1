package com.igexin.push.protocol.message;

/** A command without binary data (a report or an answer the client sends). */
public class SimpleCommandMessage extends CommandMessage {
}

package com.igexin.push.core.handler.lifecycle;

import com.igexin.push.core.handler.task.TaskActionHandler;

/** The handler of the server's responses (type 37): the same broadcast dispatch as {@link TaskActionHandler}. */
public final class ResponseHandler extends TaskActionHandler {
}

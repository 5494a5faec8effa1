/*
 * Runs the input side of a link. Each pass asks the ChainNode to resolve the next event from the
 * input reader and submits any result to TaskExecutor. The loop ends when reset clears running,
 * when the thread is interrupted, or on the first throwable. finish then reports the outcome to
 * the callback.
 */
package com.igexin.push.socket;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.base.core.log.Log;
import com.igexin.codec.ChainNode;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.core.net.socket.tcp.callback.SocketListener;
import com.igexin.base.core.scheduler.task.SchedulableTask;

public final class PacketReader extends BaseTask {
    public static final int TYPE_ID = -2035;
    private static final String EMPTY_TEXT = "";
    SocketListener callback;
    protected ChainNode connection;
    protected SocketInputReader inputStream;
    private byte[] cachedBytes;

    public PacketReader(SocketInputReader stream, ChainNode connection) {
        super(TYPE_ID, connection);
        this.connection = connection;
        this.inputStream = stream;
    }

    private void setCallback(SocketListener callback) {
        this.callback = callback;
    }

    @Override
    public final void finish() {
        super.finish();
        Log.log(StringDecoder._se_v1("").intern(), new Object[0]);
        if (this.callback != null) {
            if (this.state == BaseTask.TaskState.FAILED) {
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.callback.onError(new Exception(this.errorMessage));
                }
            } else {
                this.callback.onComplete();
            }
        }
        if (this.cachedBytes != null) {
            this.cachedBytes = null;
        }
        this.callback = null;
    }

    @Override
    public final void execute() throws Exception {
        super.execute();
        Thread thread = Thread.currentThread();
        Log.debug(StringDecoder._se_v1("").intern() + thread + StringDecoder._se_v1("").intern());
        // reset only clears a flag, so a call blocked in resolve keeps waiting until it returns or
        // the socket is closed under it.
        while (this.running && !thread.isInterrupted() && !this.finished) {
            try {
                SchedulableTask event = this.connection.resolve(null, this.inputStream);
                if (event != null) {
                    TaskExecutor.getInstance().submit(event);
                    TaskExecutor.getInstance().flush();
                } else {
                    Log.debug(StringDecoder._se_v1("").intern());
                }
                this.state = TaskState.READY;
            } catch (Throwable ex) {
                this.running = false;
                // After reset, the throw caused by a closed socket leaves state CANCELLED, so
                // finish calls onComplete, which ConnectionManager turns into DONE, not an error.
                if (this.state != TaskState.CANCELLED) {
                    this.state = TaskState.FAILED;
                    // One particular message is mapped to a fixed text; any other error keeps
                    // ex.toString().
                    this.errorMessage = ex.getMessage() != null
                            && ex.getMessage().equals(StringDecoder._se_v1("").intern())
                            ? StringDecoder._se_v1("").intern() : ex.toString();
                }
            }
        }
        this.finished = true;
        Log.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    @Override
    public final int getType() {
        return TYPE_ID;
    }

    @Override
    public final void reset() {
        // running stops the loop, and CANCELLED keeps a later exception from being reported as a
        // failure.
        this.running = false;
        this.state = TaskState.CANCELLED;
    }
}

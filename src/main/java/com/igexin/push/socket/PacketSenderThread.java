/*
 * Background task that drains ConnectionManager's shared packet queue and writes each packet's
 * encoded payload to the socket stream. execute loops under cm.lock, waiting on notEmpty while the
 * queue is empty. reset stops it by clearing running and signalling notEmpty. finish then reports
 * the outcome to the listener as onError or onDone.
 */
package com.igexin.push.socket;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.codec.ChainNode;
import com.igexin.base.core.net.socket.tcp.callback.MessageListener;

public final class PacketSenderThread extends BaseTask
{
	private static final String EMPTY = "";

	protected ChainNode       codec;

	protected StreamHolder    sink;

	public static final int   TYPE_ID = -2036;

	MessageListener   listener;

	public PacketSenderThread(StreamHolder sink, ChainNode codec)
	{
		super(TYPE_ID, codec);
		this.codec = codec;
		this.sink = sink;
	}

	private void setListener(MessageListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void finish()
	{
		super.finish();
		PushLog.log(StringDecoder.decode("").intern());
		if (listener != null)
		{
			if (state == TaskState.FAILED)
			{
				// A failure with no error text reports nothing to the listener.
				if (!TextUtils.isEmpty(errorMessage))
				{
					listener.onError(new Exception(errorMessage));
				}
			}
			else
			{
				listener.onDone();
			}
		}
		// The listener is dropped so it hears at most one outcome per finish.
		this.listener = null;
	}

	@Override
	public final void execute() throws Exception
	{
		super.execute();

		Thread currentThread = Thread.currentThread();
		String tmpAppend = StringDecoder.decode("").intern();

		PushLog.log(tmpAppend + currentThread + StringDecoder.decode("").intern());
		ConnectionManager cm = ConnectionManager.getInstance();
		while (running && !currentThread.isInterrupted() && !finished)
		{
			Packet poll;
			try 
			{
				cm.lock.lock();
				// This is a single wait rather than a loop. A wake-up can leave the queue empty,
				// and the null check on poll below then lets the outer loop wait again.
				if (cm.taskQueue.isEmpty() && running)
				{
					cm.notEmpty.await();
				}

				poll = cm.taskQueue.poll();
				if (poll != null && running && sink != null && running)
				{
					state = TaskState.RUNNING;
					if (listener != null && running)
					{
						listener.onPacket(poll);
					}

					if (poll.payload != null)
					{
						StreamHolder out = this.sink;
						// The codec chain turns the payload into bytes, and the flush right after
						// pushes each packet out individually.
						byte[] bytes = (byte[]) codec.applyChain(null, poll.payload);
						out.outputStream.write(bytes, 0, bytes.length);
						out.outputStream.flush();
					}

					if (poll.payload != null)
					{
						PushLog.log(tmpAppend + poll.payload.getClass().getName() + StringDecoder.decode("").intern());
					}
				}
			} 
			catch (Throwable e)
			{
				// Any throwable ends the loop. A CANCELLED state set by reset is kept rather than
				// overwritten with FAILED.
				running = false;

				if (state != TaskState.CANCELLED)
				{
					state = TaskState.FAILED;
					errorMessage = e.toString();
				}
			}finally
			{
				// Exceptions from unlock are swallowed so the loop condition is checked normally.
				try{cm.lock.unlock();}catch(Exception es){}
			}
		}
		finished = true;
		PushLog.log(StringDecoder.decode("").intern());
	}

	@Override
	public final int getType()
	{
		return TYPE_ID;
	}

	@Override
	public final void reset()
	{
		boolean prevRunning = running;
		boolean prevFinished = finished;
		running = false;
		state = TaskState.CANCELLED;
		ConnectionManager cm = ConnectionManager.getInstance();

		try
		{
			// If execute has already finished, nothing waits on notEmpty. Otherwise signalAll
			// wakes the await so the loop sees running as false and exits.
			if (!finished)
			{
				cm.lock.lock();
				cm.notEmpty.signalAll();
			}
		}catch(Exception e){}
		finally
		{
			try{cm.lock.unlock();}catch(Exception es){}
		}
	}
}

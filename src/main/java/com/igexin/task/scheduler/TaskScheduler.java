/*
 * The scheduler orders ScheduledTask objects in a TaskQueue by execute time, priority and
 * sequence, and one QueueThread polls that queue, running synchronous tasks inline and handing
 * asynchronous ones to a lazily created TaskPool of worker threads. Results and failures go into a
 * ReadyQueue, and drainQueue delivers each one under the lock to the registered TaskCallback whose
 * id it names, or to the first callback that accepts it when that id is zero. Connect and
 * disconnect results pause the ready queue, and draining a PushCommand resumes it. The class is
 * also a BroadcastReceiver: initialize registers it for several actions and builds the two
 * PendingIntents that scheduleAlarm and scheduleWakeAlarm arm, and incoming broadcasts toggle
 * screenOn, interrupt the queue thread or request a connection restart. The constructor publishes
 * this instance through ScheduledTask.scheduler, and initialize must be called once to start the
 * queue thread.
 */
package com.igexin.task.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.codec.Url;
import com.igexin.push.socket.ConnectionManager;
import com.igexin.push.log.PushLog;
import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.base.core.scheduler.task.TaskExecutor;
import com.igexin.base.core.scheduler.task.TaskListener;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.message.PushCommand;
import com.igexin.push.message.PushMessage;
import com.igexin.push.net.action.ConnectAction;
import com.igexin.push.net.action.DisconnectAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class runs {@link ScheduledTask}'s on a queue thread and hands finished
 * {@link SchedulableTask}'s to the {@link TaskCallback}'s registered with
 * {@link #registerCallback(TaskCallback)}
 */
public class TaskScheduler extends BroadcastReceiver implements 
		Comparator 
{
	protected static final String TAG_PREFIX = "";
	protected static final String TAG_SUFFIX = "";
	protected static final String TAG_EXTRA = ""; 
	/**
	 * Tag that identifies the {@link TaskScheduler}
	 */
	public static final String TAG = "";	
	/**
	 * {@link Log} identification tag for {@link TaskScheduler} class operations
	 */
	public static final String LOG_TAG = "";

	/**
	 * One of several possible state values for a {@link ScheduledTask}
	 * @see #STATE_IDLE
	 */
	static final byte STATE_INVALID = -1;
	
	/**
	 * One of several possible state values for a {@link ScheduledTask}
	 * @see #STATE_INVALID
	 */
	static final byte STATE_IDLE = 0;
	
	/**
	 * One of several possible state values for a {@link ScheduledTask}
	 * @see #STATE_RUNNING
	 */
	static final byte STATE_READY = 1;
	
	/**
	 * One of several possible state values for a {@link ScheduledTask}
	 * @see #STATE_READY
	 */
	static final byte STATE_RUNNING = 2;
	
	/**
	 * One of several possible state values for a {@link ScheduledTask}
	 * @see #STATE_IDLE
	 */
	static final byte STATE_CLOSED = -128;
	
	/**
	 * One of several possible state values for a {@link ScheduledTask}
	 */
	static final byte STATE_MAX = 7;
	

	/**
	 * Fallback delay of 2000 ms used by scheduleAlarm and scheduleWakeAlarm when they get a
	 * negative timeout, so the alarm fires two seconds after the call.
	 */
	public static final long WAKE_DELAY_MS = TimeUnit.SECONDS.toMillis(2);


	/**
	 * Guards the callbacks map; drainQueue holds it for each delivery, while registerCallback only
	 * tries it, so a registration fails rather than waits while a delivery is in progress on
	 * another thread.
	 */
	final ReentrantLock lock = new ReentrantLock();

	/**
	 * Indicates whether the system components for this {@link TaskScheduler} 
	 * instance have been initialized & intstantiated
	 */
	public boolean initialized = false;
	
	/**
	 * Registered callbacks keyed by TaskCallback.getId(); a task whose callback id is zero is
	 * offered to all of them in turn.
	 */
	final HashMap<Long, TaskCallback> callbacks = new HashMap<>(7);
	
	/**
	 * Synchronized queue used to schedule tasks in concurrently running threads
	 */
	public final TaskQueue<ScheduledTask> taskQueue = new TaskQueue<>(this, this);
	
    /**
     * Holds finished or failed SchedulableTasks between enqueueResult (or a failure in the queue
     * thread) and drainQueue.
     */
    final ReadyQueue readyQueue = new ReadyQueue();
	
	/**
	 * Created with the scheduler but started only by initialize.
	 */
	public final QueueThread queueThread = new QueueThread();
	
	/**
	 * Volatile because onReceive writes it and scheduleAlarm reads it from other threads;
	 * scheduleAlarm does nothing while it is false, and initialize sets it true.
	 */
	public volatile boolean screenOn;
	public PowerManager powerManager;
	
	/**
	 * Stays null when DeviceInfo.isInBrandList() is true, because initialize then skips creating
	 * the system services and intents.
	 */
	public AlarmManager alarmManager;
	public PendingIntent alarmPendingIntent, wakePendingIntent;
	public Intent alarmIntent, wakeIntent;
	public String packageAction;
	
	volatile long lastTriggerTime;
	

	/**
	 * Default constructor
	 */
	protected TaskScheduler() 
	{ ScheduledTask.scheduler=this;
	 
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compare(Object lhs, Object rhs) 
	{
		// Orders tasks by earlier executeTime first, then higher priority, then lower sequence;
		// for example two tasks both at executeTime 1000 with priorities 5 and 0 give -1, so the
		// priority 5 task comes first. The scheduler passes itself to the TaskQueue constructor.
		final ScheduledTask r1 = (ScheduledTask) lhs;
		final ScheduledTask r2 = (ScheduledTask) rhs;
		if ( r1.executeTime < r2.executeTime ) { return -1; }
		else if ( r1.executeTime > r2.executeTime ) { return 1; }
		else if ( r1.priority > r2.priority ) { return -1; }
		else if ( r1.priority < r2.priority ) { return 1; }
		else if ( r1.sequence < r2.sequence ) { return -1; }
		else if ( r1.sequence > r2.sequence ) { return 1; }
		// Reached only when executeTime, priority and sequence are all equal; the hashCode
		// difference still gives such tasks an order.
		return r1.hashCode()-r2.hashCode();
	}
	
	/**
	 * Cancels the pending alarm of {@link #scheduleAlarm(long)}
	 */
	private void cancelAlarm() 
	{
		// Any Throwable is swallowed, so cancelling before initialize or on a brand-list device
		// has no effect and no error.
		try 
		{
			if ( this.alarmPendingIntent != null ) 
			{
				alarmManager.cancel(this.alarmPendingIntent);
			}
		}
		catch(final Throwable ignored) {;}
	}
	
	public final void scheduleAlarm(final long timeout) 
	{
		// Alarms are armed only while screenOn is true; the onReceive branch that sets screenOn
		// true re-arms the alarm from taskQueue.wakeTime when that time is positive.
		if ( !screenOn )
		{
			return;
		}
		
		PushLog.log(StringDecoder.decode("").intern()
				+ new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault())
				.format(new Date(timeout)));
		
		// A negative timeout means "soon": at a wall clock of 10,000 ms a timeout of -1 gives
		// 12,000; any other value is taken as an absolute RTC_WAKEUP time.
		long triggerAt = 
				timeout < 0 ? System.currentTimeMillis() + WAKE_DELAY_MS : timeout;

		try 
		{
			if ( this.alarmPendingIntent != null )
			{
				// Below API 19 set fires at the exact time; from API 19 set may be batched, so
				// setExact is tried first and set is the fallback when setExact throws.
				if ( Build.VERSION.SDK_INT < 19 ) 
				{
					alarmManager.set(AlarmManager.RTC_WAKEUP, 
							triggerAt, alarmPendingIntent);
				}
				else 
				{
					try
					{
					   alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, alarmPendingIntent);
					}
					catch(final Throwable t)
					{ alarmManager.set(AlarmManager.RTC_WAKEUP,
						    triggerAt, alarmPendingIntent);
					}
				}
			}
		}
		catch(Throwable vanished) 
		{
        
			// Failures are logged and not rethrown, so callers never see alarm errors.
			PushLog.log(StringDecoder.decode("").intern()+vanished.toString());
		}

	
	}
	
    /**
     * Runs on the queue thread after each task and whenever a poll yields nothing; it loops until
     * the ready queue reports empty, marking each task dispatched before delivery.
     */
    final void drainQueue() 
    {
        while (!readyQueue.isEmpty()) 
        {
            final SchedulableTask nextTask = readyQueue.poll();
            // A null poll ends the drain even if isEmpty reported items; those are left for the
            // next call.
            if (nextTask == null) 
            {
                return;
            }
            nextTask.setDispatched(true);
            boolean callbackHandled = false;
            lock.lock();
            try 
            {
                if ( !this.callbacks.isEmpty() ) 
                {
                    final long handlerId = nextTask.getCallbackId();
                    // Callback id zero: the task goes to each registered callback in HashMap
                    // iteration order, which is unspecified, until one handles it.
                    if ( handlerId == 0 ) 
                    {
                        for ( final TaskCallback taskCallback : this.callbacks.values()) 
                        {
                            if ( runTask ( nextTask, taskCallback ) ) 
                            {
                                callbackHandled = true;
                                break;
                            }
                        }
                    } 
                    else 
                    {
                        // A non-zero id with no registered callback leaves the task unhandled.
                        final TaskCallback callback = callbacks.get(handlerId);
                        if (callback != null) {
                            callbackHandled = runTask(nextTask, callback);
                        } 
                    }
                }
            } 
            catch(final Throwable error) 
            {
                PushLog.log(StringDecoder.decode("").intern()+error.toString());
            } 
            finally 
            {
                // runTask releases a negative-type task only when it is handled, so unhandled ones
                // are released here instead; types outside that range are not released.
                if (!callbackHandled) 
                {
                    final int taskClass = nextTask.getType();
                    if ( taskClass > Integer.MIN_VALUE && taskClass < 0 ) 
                    {
                        ((ScheduledTask) nextTask).release();
                    }
                }
                
                // Unlocking in finally keeps a throwing callback from leaving the lock held, which
                // would make every later registerCallback fail.
                lock.unlock();
            }
            
            // A delivered PushCommand resumes the ready queue that enqueueResult paused for a
            // connect or disconnect result.
            if ( nextTask instanceof PushCommand ) 
            {
            	this.readyQueue.resume();
            	
            	PushLog.logFormatted(StringDecoder.decode("").intern(), new Object[0]);
			}
           
        }
    }
    
    /**
     * Interrupts the queue thread unless it is already interrupted; called after task failures and
     * for some broadcasts in onReceive.
     */
    protected final void interruptThread() 
    {
        final QueueThread thread = this.queueThread;
        if ( thread != null && !thread.isInterrupted()) 
        {
            this.queueThread.interrupt();
        }
    }
    
	/**
	 * The task type picks the path: negative types (except MIN_VALUE) are cast to ScheduledTask,
	 * passed to the callback only when they have no error, and released when handled; types from 0
	 * up to MAX_VALUE-1 go to the callback directly. MIN_VALUE and MAX_VALUE are never handled.
	 * Example: type -3 with hasError set returns false without calling handle, and drainQueue then
	 * releases it.
	 */
	private static boolean runTask(final SchedulableTask task, 
			final TaskCallback taskCallback) 
	{
        boolean handled = false;
		final int taskClass = task.getType();
        if (taskClass > Integer.MIN_VALUE && taskClass < 0) 
        {
            final ScheduledTask scheduledTask = (ScheduledTask) task;
            if ( !scheduledTask.hasError ) 
            {
                handled = taskCallback.handle(task);
            }
            if (handled) 
            {
                scheduledTask.release();
            }
        } 
        else if (taskClass >= 0 && taskClass < Integer.MAX_VALUE) 
        {
            handled = taskCallback.handle(task);
        }
        return handled;
	}
	
	/**
	 * Enqueues an object as a {@link SchedulableTask} in the {@link ReadyQueue}
	 * if and only if the object is derived from the {@link SchedulableTask} type
	 * 
	 * @param finished              The object to enqueue if and only if the
	 *                              object is derived from the {@link 
	 *                              SchedulableTask} type
	 * @return                      Boolean value indicating success or failure
	 * @throws ClassCastException   Thrown when the object is not derived from the 
	 *                              {@link SchedulableTask} type
	 */
	public final boolean enqueueResult(final Object finished)
	{
		// Null returns false before any logging.
		if (finished==null) { return false; }

		PushLog.log(StringDecoder.decode("").intern()+finished.getClass().getName()
				+StringDecoder.decode("").intern()+finished.hashCode() );
		
		// A non-SchedulableTask is logged and then rejected with ClassCastException rather than a
		// false result.
		if ( !(finished instanceof SchedulableTask) ) 
		 {
				throw new ClassCastException(StringDecoder.decode("").intern());
		 }
  		
		final SchedulableTask schedulableTask = (SchedulableTask) finished;
		
		// Expired tasks are dropped and false is returned.
		if ( schedulableTask.isExpired() ) { return false; }
		
		// Reset here so drainQueue can set it again when it delivers the task.
		schedulableTask.setDispatched(false);
		
    // Connect and disconnect results pause the ready queue; drainQueue resumes it only after it
    // delivers a PushCommand.
    if ( finished instanceof DisconnectAction 
         ||
         (finished instanceof ConnectAction) 
       ) 
    {
      readyQueue.pause();
      PushLog.logFormatted(StringDecoder.decode("").intern(), new Object[0]);
    }
    
		readyQueue.offer(schedulableTask);
  
		return true;
	}
	
	
	
	/**
	 * Does nothing on brand-list devices, where initialize creates no alarm manager or wake
	 * intent; unlike scheduleAlarm it ignores screenOn, and every failure is swallowed by the
	 * outer catch.
	 */
	public final void scheduleWakeAlarm(final long timeout) 
	{
	  if ( DeviceInfo.isInBrandList() ) 
	  {
		return;
		}
		
		PushLog.log(StringDecoder.decode("").intern()
				+ new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.getDefault())
				.format(new Date(timeout)));
		
		// Same rule as scheduleAlarm: a negative timeout becomes now plus 2000 ms.
		long triggerAt = 
				timeout < 0 ? System.currentTimeMillis() + WAKE_DELAY_MS : timeout;

		try 
		{
			if ( Build.VERSION.SDK_INT < 19 ) 
				{
					alarmManager.set(AlarmManager.RTC_WAKEUP, 
					triggerAt, wakePendingIntent);
				}
				else 
				{
					try
					{
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, wakePendingIntent);
					}
					catch(final Exception e)
					{ alarmManager.set(AlarmManager.RTC_WAKEUP,
						    triggerAt, wakePendingIntent);
					}
				}
			
		}
		catch(final Throwable vanished) {;}

	
	}
	
	
	
	/**
	 * Cancels only the wake alarm; the alarm of scheduleAlarm is cancelled separately by
	 * cancelAlarm.
	 */
	public final void cancelWakeAlarm() 
	{
		try 
		{
			if ( this.wakePendingIntent != null ) 
			{
				alarmManager.cancel(wakePendingIntent);
			}
		}
		catch(final Throwable ignored) {;}
	}
	
	/**
	 * Registers a callback
	 * 
	 * @param taskCallback  {@link TaskCallback} object
	 * @return              The result of the operation
	 */
	public final boolean registerCallback(TaskCallback taskCallback) 
	{
		// Returns false at once if another thread holds the lock, so callers must retry; a
		// duplicate id also returns false and keeps the callback already registered.
		boolean registered = false;
		if ( lock.tryLock() )
		{
			try
			{
				if ( !callbacks.containsKey(taskCallback.getId()) )
				{
					callbacks.put(taskCallback.getId(), taskCallback);
					registered = true;
				}
			}
			catch(Throwable t) 
			{
				PushLog.log(StringDecoder.decode("").intern()+t.toString());
			}
			finally
			{
				lock.unlock();
			}
		}
		return registered;
	}
	
	/**
	 * Rejects tasks that are already queued or done. With prioritize set, a Url whose payload is a
	 * PushMessage gets Integer.MAX_VALUE, and any other task gets the next value of
	 * taskQueue.counter; without it priority is 0. Example: two prioritized plain tasks get 1 and
	 * 2, so at the same executeTime the second runs first.
	 */
	public final boolean addTask(final ScheduledTask scheduledTask, 
			boolean prioritize) 
	{
		if ( scheduledTask.isQueued || scheduledTask.isDone )
		{
			return false;
		}		
		int precedence = 0;
		
				if ( ((Object) scheduledTask) instanceof Url
					 && 
				 ((Url) scheduledTask).payload instanceof PushMessage)
				{
					if ( prioritize )
					{
						precedence = Integer.MAX_VALUE;
					}
				}
				else if ( prioritize )
				{
					precedence = taskQueue.counter.incrementAndGet();
				}
				
				scheduledTask.priority = precedence;
		 
		return taskQueue.enqueue(scheduledTask);
	}
	
	/**
	 * Fills the task's id, state, attachment, listener, delay in milliseconds and executor, then
	 * queues it through addTask.
	 */
	private boolean scheduleTask(final ScheduledTask scheduledTask, 
			final boolean prioritize, final int taskId, final long delay, 
			final byte state, final Object attachment, final TaskListener listener, 
			final int executorId, final TaskExecutor executor) 
	{
		scheduledTask.taskId = taskId;
		scheduledTask.setState(state);
		scheduledTask.attachment = attachment;
		scheduledTask.listener = listener;
		scheduledTask.setDelay(delay, TimeUnit.MILLISECONDS);
		scheduledTask.setExecutor(executorId, executor);
		return addTask(scheduledTask, prioritize);
	}
	
	/**
	 * Three paths: runImmediate false queues the task without priority; runImmediate with queue
	 * queues it prioritized; runImmediate without queue runs it on the caller's thread. A
	 * cancelled task returns false at once.
	 */
	public final boolean runOrQueue(final ScheduledTask scheduledTask, 
			final boolean runImmediate, final boolean queue) 
	{
		if ( scheduledTask.isCancelled ) { return false; }	
		
		boolean queueUsed = false;		
		
		if ( !runImmediate || queue ) 
		{
			queueUsed = addTask(scheduledTask, queue && runImmediate);
		}
	
		if ( runImmediate && !queue ) 
		{
			scheduledTask.prepare();
			
		
			try 
			{
				scheduledTask.execute();	
			
				scheduledTask.afterExecute();
			
			
			}
			catch(Exception ex) 
			{
				// On failure the error is recorded, notified and completed, the task goes to the
				// ready queue for the callbacks, and the queue thread is interrupted; false is
				// returned and the finally block skips release because hasError is set.
				scheduledTask.hasError = true;
				scheduledTask.error = ex;
				
				scheduledTask.notifyError();
				
				scheduledTask.complete();
				
				enqueueResult(scheduledTask);
				
				interruptThread();
				return false;
			}
			finally
			{
				// Only a task that ran without error is released here; a failed one is released by
				// the callback path.
				if ( !scheduledTask.hasError ) 
				{
					scheduledTask.release();
				}
			}	
			
			// A direct run counts as success even though the task never entered the queue.
			queueUsed = true;
		}
		
		return queueUsed;
	}
	
	private boolean removeTask(final ScheduledTask task) 
	{
		if ( taskQueue == null ) 
		{
			return false;
		}
		// Removal goes through TaskQueue.remove, which applies the queue's own bookkeeping.
		return taskQueue.remove(task);
	}
	
	/**
	 * Removes all {@link SchedulableTask}'s derived from a certain class type
	 * from the queue
	 * 
	 * @param type  The type of object derived from the {@link SchedulableTask}
	 *              type
	 * @return      Boolean value indicating success or failure
	 */
	private boolean removeTasksOfClass(final Class type) 
	{
		if ( taskQueue == null) 
		{
			return false;
		}
		return taskQueue.removeByClass(type);
	}
	
	/**
	 * Clear entire {@link TaskQueue}
	 * 
	 * @return      Boolean value indicating success or failure
	 */
	private boolean clearTasks() 
	{
		if ( taskQueue == null ) 
		{
			return false;
		}
		else 
		{
			// Clears the underlying collection directly instead of removing tasks one at a time
			// through TaskQueue.
			taskQueue.tasks.clear();
			return true;
		}
	}
	
	private void setQueueTimeout(final int delay, final TimeUnit unit) 
	{
		// Stored in milliseconds: for example 5 with TimeUnit.SECONDS gives 5000.
		queueThread.idleTimeout = 
				TimeUnit.MILLISECONDS.convert(delay, unit);
	}

	
	
	/**
	 * Applies the same ordering as compare, as a static helper taking typed arguments.
	 */
	private static int compareTasks(final ScheduledTask r1, final ScheduledTask r2) 
    {
        if (r1.executeTime < r2.executeTime) { return -1; }
        else if ( r1.executeTime > r2.executeTime ) { return 1; }
        else if ( r1.priority > r2.priority ) { return -1; }
        else if ( r1.priority < r2.priority ) { return 1; }
        else if ( r1.sequence < r2.sequence ) { return -1; }
        else if ( r1.sequence > r2.sequence ) { return 1; }
        else {
            return r1.hashCode() - r2.hashCode();
        }
    }	

	  
	/**
	 * Actions are tested in a fixed order and the first match wins: the first sets screenOn and
	 * re-arms the alarm, the second clears screenOn, two prefix-matched actions interrupt the
	 * queue thread, and packageAction requests a connection restart.
	 */
	@Override
	public final void  onReceive(final Context context, final Intent intent) 
	{
	   
	   final String action = intent.getAction();
	   
	   
	 	if( StringDecoder.decode("").intern()
	 	    .equals(action))
		   {
	 
	    	screenOn= true;  
	    	
	    	PushLog.logFormatted(StringDecoder.decode("").intern(), new Object[0]);
	    	
         // Re-arms only when the queue has a positive pending wake time.
         if ( this.taskQueue.wakeTime.get() > 0 )
        {
                this.scheduleAlarm(this.taskQueue.wakeTime.get());
        }
		   }
		   else if( StringDecoder.decode("").intern()
		    .equals ( intent.getAction() ) ) 
		{
	      
		  screenOn=false;
	      
			PushLog.logFormatted(StringDecoder.decode("").intern(), new Object[0]);
      
		}
		   else if ( intent.getAction().startsWith(StringDecoder.decode("").intern())
		       ||
		       intent.getAction().startsWith(StringDecoder.decode("").intern()) ) 
	   {
	           
	       Calendar cl=Calendar.getInstance();
	           
	       cl.getTime().toLocaleString();
	    
        PushLog.log(StringDecoder.decode("").intern()+screenOn);
	       
	        // Interrupting wakes the queue thread from any blocking wait so it polls the task
	        // queue again.
	        this.interruptThread();
	       
	   }
	   else if( this.packageAction.equals(intent.getAction())    
	       ) {
	       Calendar cl = Calendar.getInstance();
	       
	       Log.i(LOG_TAG, StringDecoder.decode("").intern()+cl.getTime().toLocaleString());
	    
        PushLog.logFormatted(StringDecoder.decode("").intern(), new Object[0]);
         
        	try{
        	   
        	 PushLog.log(StringDecoder.decode("").intern());
        	
        	// Any failure of the restart request is ignored.
        	ConnectionManager.getInstance().requestRestart();
           
           }catch(final Exception vanished)
        	{;	
        	}
     }
  }
  
	/**
	 * Worker pool used by the queue thread for async tasks: core size 0, maximum
	 * Integer.MAX_VALUE, SynchronousQueue handoff and 60 s keep-alive. A task with a non-zero
	 * groupId runs on the worker registered for that group, so tasks of one group run one after
	 * another on one thread.
	 */
	final class TaskPool {

        volatile int threadCount;

        final ReentrantLock lock = new ReentrantLock();

        final BlockingQueue<ScheduledTask> taskQueue = new SynchronousQueue<>();

        final HashMap<Integer, Worker> workers = new HashMap<>();

        volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60);

        volatile int corePoolSize = 0;

        ThreadFactory threadFactory = new NamedThreadFactory();

        volatile int maxPoolSize = Integer.MAX_VALUE;

        public TaskPool() {
        }

        /**
         * Routing order: the group worker's local queue, a new core thread, handoff to a worker
         * already waiting on the shared queue, and a new thread as the last step.
         * SynchronousQueue.offer succeeds only when a worker is waiting in take or poll.
         */
        private void dispatchTask(final ScheduledTask task) {
            if (task == null) {
                throw new NullPointerException();
            }
            if ( task.groupId != 0 ) {
                final ReentrantLock lock = this.lock;
                // The lookup and offer happen under the pool lock that pollNextTask also takes
                // before unregistering a group, so a task cannot be offered to a worker that has
                // just given up its group.
                lock.lock();
                try {
                    final Worker worker = workers.get(task.groupId);
                    if ( worker!= null ) {
                        worker.localQueue.offer(task);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
            }
            // With corePoolSize 0 this branch runs only if the core size is raised.
            if ( threadCount < corePoolSize ) {
                if ( tryStartWorker(task)) {
                    return;
                }
            }
            if ( taskQueue.offer(task) ) {
                if (threadCount == 0) {
                    startIdleWorker();
                }
            } else {
                startOrQueue(task);
            }
        }

        /**
         * Same steps as dispatchTask but without routing by group.
         */
        private void offerTask(final ScheduledTask task) {
            if (threadCount < corePoolSize) 
            {
                if (tryStartWorker(task)) 
                {
                    return;
                }
            }
            if (!taskQueue.offer(task))
             {
                startOrQueue(task);
            }
            else
            {
                if (threadCount == 0)
                {
                    startIdleWorker();
                }
            }
        }

        /**
         * Called under the pool lock; it registers the worker under its group so later tasks of
         * that group reach its local queue, counts the thread only when the factory returned one,
         * and leaves starting the thread to the caller.
         */
        private Thread createWorker(final ScheduledTask task) {
            Thread thread;
            final Worker worker = new Worker(task);
            if ( task != null && task.groupId != 0)
            {
                workers.put(task.groupId, worker);
            }
            thread = threadFactory.newThread(worker);
            if (thread != null) {
                ++threadCount;
            }
            return thread;
        }

        final class Worker implements Runnable {

            ScheduledTask currentTask;

            volatile int workerId;

            volatile boolean running;

            ScheduledTask firstTask;

            /**
             * Unbounded queue receiving tasks of this worker's group from dispatchTask.
             */
            final BlockingQueue<ScheduledTask> localQueue;

            public Worker(ScheduledTask task) 
            {
                this.firstTask = task;
                this.localQueue = new LinkedBlockingQueue<>();
            }

            private void clearQueue() {
                this.localQueue.clear();
                currentTask = null;
            }

            /**
             * The first task run fixes workerId to its group. The loop body runs once. On failure
             * the task goes through enqueueResult and the queue thread is interrupted; a cyclic
             * task that is not done and has an execute time goes back into the scheduler's
             * TaskQueue.
             */
            private void executeTask(ScheduledTask task) {
                if (workerId==0) 
                {
                    workerId = task.groupId;
                }
                boolean runTask = true;
                while ( runTask ) 
                {
                    try 
                    {
                        task.execute();
                        task.afterExecute();
                    }
                    catch (Exception ex)
                    {
                        PushLog.log(StringDecoder.decode("").intern()+ex.toString());
                        task.hasError = true;
                        task.error = ex;
                        task.complete();
                        task.notifyError();
                        enqueueResult(task);
                        interruptThread();
                    }
                    finally 
                    {
                        if ( !task.hasError ) 
                        {
                            task.release();
                        }
                        // a cyclic task that is not done and has an execution time waits in the queue for it
                        if ( !task.isDone 
                                && task.isCyclic
                                && task.executeTime != 0L )
                        {
                            TaskScheduler.this.taskQueue.enqueue(task);
                        }
                    }
                    runTask = false;
                }
            }

            /**
             * Used only by group workers (workerId non-zero): it waits up to keepAliveNanos for a
             * local task, and on timeout with an empty queue it rechecks under the pool lock,
             * unregisters the group and resets workerId, returning null so run falls back to the
             * shared queue.
             */
            private ScheduledTask pollNextTask() {
                ScheduledTask nextTask = null;
                boolean workIncomplete = this.workerId != 0;
                while ( workIncomplete ) {
                    final ReentrantLock lock;
                    try {
                        nextTask = localQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS);
                        if ( nextTask != null ) {
                            return nextTask;
                        }
                        else if (localQueue.isEmpty()) {
                            lock = TaskPool.this.lock;
                            lock.lock();
                            try {
                                if ( localQueue.isEmpty() ) {
                                    workers.remove(workerId);
                                    workerId = 0;
                                    return null;
                                }
                            } finally {
                                lock.unlock();
                            }
                        }
                        else {
                            continue;
                        }
                    } catch (final InterruptedException uninterruptable) { };
                    workIncomplete = this.workerId != 0;
                };
                return nextTask;
            }

            /**
             * Takes the first task, then local tasks, then shared ones, and stops when takeTask
             * returns null after the keep-alive runs out. releaseWorker then decides whether to
             * loop again because local tasks remain or to clear the local queue and end.
             */
            @Override
            public final void run() 
            {
                boolean keepRunning = true;
                while ( keepRunning ) 
                {
                    try 
                    {
                        try 
                        {
                            ScheduledTask nextTask = this.firstTask;
                            this.firstTask = null;
                            while (true) 
                            {
                                if ( nextTask == null ) 
                                {
                                    nextTask = this.pollNextTask();
                                    if ( nextTask == null ) 
                                    {
                                        nextTask = takeTask();
                                        if ( nextTask == null ) 
                                        {
                                            break;
                                        }
                                    }
                                }
                                // currentTask is empty while a task runs and afterwards holds the
                                // task that just finished.
                                this.currentTask = null;
                                this.executeTask(nextTask);
                                this.currentTask = nextTask;
                                nextTask = null;
                            }
                        }
                        catch (Exception ex) 
                        {
                            PushLog.log(StringDecoder.decode("").intern()+ex.toString());
                        }
                    }
                    catch (Throwable error) 
                    {
                        // Only non-Exception throwables reach here; the worker is released and the
                        // throwable rethrown, which ends the thread.
                        if ( !releaseWorker(this) ) 
                        {
                            clearQueue();
                        }
                        throw error;
                    }
                    // keep running while tasks are left in the local queue
                    keepRunning = releaseWorker(this);
                    if ( !keepRunning ) 
                    {
                        clearQueue();
                    }
                }
            }
        }

        /**
         * Starts a worker without a first task only when below max(corePoolSize, 1) threads and
         * the shared queue is not empty; the thread is started after the lock is released.
         */
        final void startIdleWorker() {
            final ReentrantLock lock = this.lock;
            lock.lock();
            Thread thread;
            try 
            {
                thread = threadCount < Math.max(corePoolSize, 1) && !taskQueue.isEmpty()
                        ?  createWorker(null) : null;
            } finally {
                lock.unlock();
            }
            if (thread != null) {
                thread.start();
            }
        }

        /**
         * The thread is created under the lock but started outside it, which keeps the lock held
         * only briefly.
         */
        final boolean tryStartWorker(final ScheduledTask task) {
            Thread thread;
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                thread = threadCount < corePoolSize ? createWorker(task) : null;
            } finally {
                lock.unlock();
            }
            if (thread != null) {
                thread.start();
                return true;
            }
            return false;
        }

        /**
         * Decrements the thread count; if it was the last thread and the shared queue still has
         * work, a replacement starts. Otherwise a non-empty local queue returns true so the caller
         * keeps running; in the remaining cases the group is unregistered and false is returned.
         */
        final boolean releaseWorker(final Worker worker) {
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                --threadCount;
                if (threadCount == 0 && !taskQueue.isEmpty()) {
                    Thread thread = createWorker(null);
                    if (thread != null) 
                    {
                        thread.start();
                    }
                }
                else if ( !worker.localQueue.isEmpty() ) 
                {
                    return true;
                }
                workers.remove(worker.workerId);
            } finally {
                lock.unlock();
            }
            return false;
        }

        /**
         * Above core size a worker waits at most keepAliveNanos and gets null on timeout, which
         * ends it; at or below core size it blocks on take. Interrupts are ignored and the wait
         * restarts.
         */
        final ScheduledTask takeTask() {
            for (; ; ) {
                try {
                    ScheduledTask task = threadCount > corePoolSize
                            ? taskQueue.poll(keepAliveNanos, TimeUnit.NANOSECONDS)
                            : taskQueue.take();
                    if (task != null) {
                        return task;
                    } else if ( taskQueue.isEmpty()) {
                        return null;
                    }
                } catch (final InterruptedException uninterruptable) { };
            }
        }

        /**
         * Starts a new thread for the task while below maxPoolSize; when that limit is reached it
         * returns false and does not store the task anywhere.
         */
        final boolean startOrQueue(final ScheduledTask task) {
            Thread thread;
            final ReentrantLock lock = this.lock;
            lock.lock();
            try {
                thread = threadCount < maxPoolSize ? createWorker(task) : null;
            } finally {
                lock.unlock();
            }
            if (thread != null) {
                thread.start();
                return true;
            }
            return false;
        }

        /**
         * Names each thread with a decoded prefix followed by a counter that starts at 1.
         */
        final class NamedThreadFactory implements ThreadFactory {

            final AtomicInteger threadCounter = new AtomicInteger(0);

            public NamedThreadFactory() {

            }

            @Override
            public final Thread newThread(final Runnable target) {
                Thread thread = new Thread(target, 
                		StringDecoder.decode("").intern() + this.threadCounter.incrementAndGet());
                return thread;
            }
        }

       }


	public final class QueueThread extends Thread 
	{
		/**
		 * idleTimeout is set in milliseconds by setQueueTimeout.
		 */
		long idleTimeout, lastRunTime;
		
		/**
		 * Created on the first async task; only this thread touches it.
		 */
		TaskPool pool;
		
		/**
		 * Clearing this ends the loop, after which the task queue's contents are discarded.
		 */
		volatile boolean running = true;

		public QueueThread() 
		{
			this.setName(StringDecoder.decode("").intern()); 
		}
		
		private void idle() 
		{
		}
		
		@Override
		public final void run() 
		{
			// Runs at foreground priority so queued tasks are not starved by background threads.
			Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
			
			TaskQueue<ScheduledTask> taskQueue = 
					TaskScheduler.this.taskQueue;
			
			ScheduledTask task = null;
			
			// true when the next task is fetched, false while a fetched task waits to run
			boolean fetchNext = true;		
			
			// Alternates two phases: with fetchNext true it polls the next task; with it false it
			// prepares and runs the task it holds.
			while (running) 
			{
				if (!fetchNext) 
				{
					try 
					{
						// Async tasks are prepared here on the queue thread but executed on a pool
						// thread.
						task.prepare();
						
						if (task.isAsync()) 
						{
							if (pool == null) pool=new TaskPool();
							pool.dispatchTask(task);
							task = null;
							fetchNext = true;
							continue;
						}
						
						// A cyclic task without an execute time is logged and skipped, neither run
						// nor re-enqueued.
						if (task.isCyclic && task.executeTime == 0L) 
						{
							PushLog.log(StringDecoder.decode("").intern() + task 
									+ StringDecoder.decode("").intern());
							fetchNext = true;
							continue;
						}
					} 
					catch (Exception e) 
					{
						// A failure in prepare drops the task and goes on to fetch the next one.
						PushLog.log(StringDecoder.decode("").intern()+e.toString());
						fetchNext = true;
						continue;
					}
					
					try 
					{
						task.execute();
						task.afterExecute();
					}
					catch (Exception e) 
					{
						PushLog.log(StringDecoder.decode("").intern()+e.toString());
						task.hasError=true;
						task.error = e;
						task.complete();
						task.notifyError();
						// The failed task goes straight into the ready queue, without the expiry
						// check or pause of enqueueResult.
						readyQueue.offer(task);
					}
					finally
					{
						// Results, including this task's own failure, are delivered before the
						// task is released or queued again.
						drainQueue();
						
						if ( !task.hasError )
						{       
							task.release();
						}
						// A task that is not done and not already queued runs again later; its
						// priority is reset to 0, so a prioritized boost lasts only one run.
						if ( !task.isDone && !task.isQueued ) 
						{
							task.priority = 0;
							taskQueue.enqueue(task);
						}
					}
					task = null;
				}
				
				try 
				{
					// Poll exceptions are ignored; a null task leads to the drain path below.
					task = taskQueue.poll();
				} 
				catch (Exception ignored) {}
				
				if ( task != null ) 
				{
					// Done or cancelled tasks are discarded as soon as they are polled.
					if ( !task.isDone && !task.isCancelled ) 
					{
						fetchNext = false;
					}
					else 
					{
						task = null;
					}
					continue;
				}
				
				// Nothing runnable was fetched, so pending results are delivered before polling
				// again.
				drainQueue();
				fetchNext = true;
			}
			
			// Runs once the loop ends, dropping every task still queued.
			taskQueue.tasks.clear();
		}

	}

	/**
	 * Registers the receivers and alarms of this {@link TaskScheduler} with the
	 * local {@link Context} and starts the {@link QueueThread}
	 */
    protected void initialize(Context context)  
    {
        // The flag prevents a second registration and a second start of the queue thread, which
        // would throw IllegalThreadStateException.
        if (!initialized) 
        {

            // On brand-list devices no services, receivers or intents are created; only the queue
            // thread starts.
            if ( !DeviceInfo.isInBrandList() ) 
            {
                powerManager = (PowerManager)context.getSystemService(StringDecoder.decode("").intern());
           
                screenOn = true;
           
                alarmManager = 
                        (AlarmManager)context.getSystemService(StringDecoder.decode("").intern());
                
                final String alarmAction = StringDecoder.decode("").intern();
                // Actions with the package name appended limit these broadcasts to this
                // application.
                context.registerReceiver(this, 
                        new IntentFilter(alarmAction + context.getPackageName())
                        );
            

                context.registerReceiver(this, 
                        new IntentFilter(StringDecoder.decode("").intern()+ context.getPackageName())
                        );
           
                context.registerReceiver(this, 
                        new IntentFilter(StringDecoder.decode("").intern())
                   );
                
                context.registerReceiver(this, 
                    new IntentFilter(StringDecoder.decode("").intern())
                        );
                
                this.packageAction = StringDecoder.decode("").intern() + context.getPackageName();
                
                context.registerReceiver(this, 
                    new IntentFilter(this.packageAction));
              
                // Uses the same action as the first registered filter, so the alarm broadcast
                // comes back to this receiver.
                this.alarmIntent = new Intent(alarmAction + context.getPackageName());
         
                // The request codes hashCode() and hashCode()+2 keep the two PendingIntents
                // distinct; FLAG_UPDATE_CURRENT reuses an existing one and replaces its extras.
                alarmPendingIntent = PendingIntent.getBroadcast(context, this.hashCode(), this.alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                
                // Its action equals packageAction, so the wake alarm reaches the restart branch of
                // onReceive unless an earlier branch matches first.
                this.wakeIntent = new Intent(this.packageAction);
                
                wakePendingIntent = PendingIntent.getBroadcast(context, this.hashCode()+2, wakeIntent, 
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            
            queueThread.start();
            
            try 
            {
                Thread.yield();
            } catch ( final Throwable yieldError ) {;}
            
            // Set only after the thread has started, so a failure in any earlier step leaves the
            // scheduler uninitialized.
            initialized = true;
        }
    }
	

}

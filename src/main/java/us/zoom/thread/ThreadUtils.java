/*
 * Provides static helpers that block on threads, latches and monitors while preserving the
 * caller's interrupt status, plus a way to run work synchronously on a Handler's thread. The
 * untimed helpers go through runUninterruptibly, which retries the blocking action after each
 * InterruptedException and re-sets the interrupt flag once the action completes. The timed
 * variants recompute the remaining time from elapsed realtime after each interrupt. callOnHandler
 * runs the work inline when already on the handler's looper thread. Otherwise it posts the work,
 * waits on a latch, and rethrows any failure wrapped in a RuntimeException carrying frames from
 * both threads.
 */
package us.zoom.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils
{
  public static void assertMainThread()
  {
    // Compares the current thread against the main looper's thread.
    if (Thread.currentThread() != Looper.getMainLooper().getThread())
      throw new IllegalStateException("Not on main thread!");
  }

  // Runs the action until it completes without interruption, then restores the interrupt flag.
  private static void runUninterruptibly(BlockingAction action)
  {
    // Restoring the flag only after success matters: setting it before a retry would make the next
    // blocking call throw at once, spinning forever.
    boolean interrupted = false;
    while (true)
      try
      {
        action.execute();
        if (interrupted)
          Thread.currentThread().interrupt();
        return;
      }
      catch (InterruptedException e)
      {
        interrupted = true;
      }
  }

  /**
   * Returns whether the thread finished; with a timeout of zero or less the loop is skipped and
   * only isAlive is checked.
   */
  private static boolean joinWithTimeout(Thread thread, long timeoutMillis)
  {
    long start = SystemClock.elapsedRealtime();
    long remaining = timeoutMillis;
    boolean interrupted = false;
    while (remaining > 0L)
    {
      try
      {
        thread.join(remaining);
      }
      catch (InterruptedException e)
      {
        // With a 1000 ms timeout interrupted at 300 ms, the next join waits 700 ms; a non-positive
        // result ends the loop.
        remaining = timeoutMillis - (SystemClock.elapsedRealtime() - start);
        interrupted = true;
        continue;
      }
      // A normal return from join, whether the thread ended or time ran out, exits the loop.
      break;
    }
    if (interrupted)
      Thread.currentThread().interrupt();
    return !thread.isAlive();
  }

  private static void joinUninterruptibly(final Thread thread)
  {
    runUninterruptibly(new BlockingAction()
    {
      @Override
      public final void execute()
        throws InterruptedException
      {
        thread.join();
      }
    });
  }

  public static void awaitUninterruptibly(final CountDownLatch latch)
  {
    runUninterruptibly(new BlockingAction()
    {
      @Override
      public final void execute()
        throws InterruptedException
      {
        latch.await();
      }
    });
  }

  /**
   * Returns the latch result, which stays false if time runs out while interrupts are being
   * absorbed.
   */
  private static boolean awaitWithTimeout(CountDownLatch latch, long timeoutMillis)
  {
    long start = SystemClock.elapsedRealtime();
    boolean result = false;
    long remaining = timeoutMillis;
    boolean interrupted = false;
    while (true)
    {
      try
      {
        result = latch.await(remaining, TimeUnit.MILLISECONDS);
      }
      catch (InterruptedException e)
      {
        interrupted = true;
        remaining = timeoutMillis - (SystemClock.elapsedRealtime() - start);
        // With a 500 ms timeout interrupted at 600 ms, remaining is -100, so this falls through
        // and returns false with the flag re-set.
        if (remaining > 0L)
          continue;
      }
      if (interrupted)
        Thread.currentThread().interrupt();
      return result;
    }
  }

  /**
   * The caller must hold the monitor's lock, or Object.wait throws IllegalMonitorStateException.
   */
  private static void waitUninterruptibly(final Object monitor)
  {
    runUninterruptibly(new BlockingAction()
    {
      @Override
      public final void execute()
        throws InterruptedException
      {
        monitor.wait();
      }
    });
  }

  // Runs the callable on the handler's thread and blocks until it finishes.
  public static <V> V callOnHandler(Handler handler, final Callable<V> callable)
  {
    // Running inline avoids waiting on the very looper that would have to run the posted task; an
    // exception here is wrapped without merged stack frames.
    if (handler.getLooper().getThread() == Thread.currentThread())
    {
      try
      {
        return callable.call();
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    }
    // The holder objects give the anonymous Runnable mutable fields to write, since captured
    // locals must be effectively final.
    final class ResultHolder
    {
      public V value;
    }
    final class ErrorHolder
    {
      Exception error;
    }
    final ResultHolder result = new ResultHolder();
    final ErrorHolder errorHolder = new ErrorHolder();
    final CountDownLatch done = new CountDownLatch(1);
    handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        try
        {
          result.value = callable.call();
        }
        catch (Exception e)
        {
          errorHolder.error = e;
        }
        // Counting down after both the success and failure paths releases the waiter either way,
        // and the latch makes the written fields visible to it.
        done.countDown();
      }
    });
    awaitUninterruptibly(done);
    if (errorHolder.error == null)
      return result.value;
    // Frames from the handler thread come first, then the caller's; 5 error frames plus 8 caller
    // frames give 13.
    RuntimeException exception = new RuntimeException(errorHolder.error);
    StackTraceElement[] errorTrace = errorHolder.error.getStackTrace();
    StackTraceElement[] callerTrace = exception.getStackTrace();
    StackTraceElement[] combined = new StackTraceElement[errorTrace.length + callerTrace.length];
    System.arraycopy(errorTrace, 0, combined, 0, errorTrace.length);
    System.arraycopy(callerTrace, 0, combined, errorTrace.length, callerTrace.length);
    exception.setStackTrace(combined);
    throw exception;
  }

  /**
   * Adapts the Runnable to a Callable returning null, so it blocks and rethrows exactly as
   * callOnHandler does.
   */
  public static void runOnHandler(Handler handler, final Runnable task)
  {
    callOnHandler(handler, new Callable()
    {
      @Override
      public final Object call()
        throws Exception
      {
        task.run();
        return null;
      }

      private Void runTask()
      {
        task.run();
        return null;
      }
    });
  }

  private static StackTraceElement[] concatStackTraces(StackTraceElement[] first, StackTraceElement[] second)
  {
    StackTraceElement[] combined = new StackTraceElement[first.length + second.length];
    System.arraycopy(first, 0, combined, 0, first.length);
    System.arraycopy(second, 0, combined, first.length, second.length);
    return combined;
  }

  /**
   * A blocking step that may throw InterruptedException, which the uninterruptible helpers catch
   * and retry.
   */
  public static abstract interface BlockingAction
  {
    public abstract void execute()
      throws InterruptedException;
  }

  /**
   * Records the constructing thread as owner; when the owner is null, the next caller of
   * assertSameThread becomes the owner.
   */
  public static final class ThreadOwnership
  {
    private Thread ownerThread = Thread.currentThread();

    public final void assertSameThread()
    {
      if (ownerThread == null)
        ownerThread = Thread.currentThread();
      if (Thread.currentThread() != ownerThread)
        throw new IllegalStateException("Wrong thread");
    }

    private void release()
    {
      ownerThread = null;
    }
  }
}

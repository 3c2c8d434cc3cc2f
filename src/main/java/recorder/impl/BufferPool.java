/*
 * Recycles a fixed set of byte buffers between a producer and a consumer through two blocking
 * queues. Every buffer starts in the free queue. A producer takes a free buffer, fills it and
 * queues it as filled. A consumer takes filled buffers and hands them back as free. Each take
 * comes in non-blocking, timed and blocking forms.
 */
package recorder.impl;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BufferPool {

  private LinkedBlockingQueue<PoolBuffer> freeQueue;
  private LinkedBlockingQueue<PoolBuffer> filledQueue;

  /**
   * Both queues are bounded by size and exactly size buffers are created, so while only this
   * pool's buffers circulate, a put never waits.
   */
  public BufferPool(int size, int bufferSize) {
    freeQueue = new LinkedBlockingQueue<>(size);
    for (int i = 0; i < size; i++) {
      freeQueue.add(new PoolBuffer(bufferSize));
    }
    filledQueue = new LinkedBlockingQueue<>(size);
  }

  public int freeCount() {
    return this.freeQueue.size();
  }


  public class PoolBuffer {

    public byte[] data;
    /**
     * Starts at 0 and is never set by the pool; data keeps length bufferSize.
     */
    public int size;

    public PoolBuffer(int bufferSize) {
      data = new byte[bufferSize];
    }
  }

  /**
   * Empties and drops both queues; any later call on this pool throws NullPointerException.
   */
  public void queueFreeBuffers() {
    if (this.freeQueue != null) {
      this.freeQueue.clear();
      this.freeQueue = null;
    }
    if (this.filledQueue != null) {
      this.filledQueue.clear();
      this.filledQueue = null;
    }
  }

  /**
   * Returns null at once when no buffer is free.
   */
  public PoolBuffer takeFreeBufferNonBlocking() {
    return this.freeQueue.poll();
  }

  public void queueFreeBuffer(PoolBuffer buffer) throws InterruptedException {
    this.freeQueue.put(buffer);
  }

  public void queueFilledBuffer(PoolBuffer buffer) throws InterruptedException {
    this.filledQueue.put(buffer);
  }


  /**
   * Returns null if nothing is filled before the timeout ends.
   */
  public PoolBuffer takeFilledBufferWait(long timeout, TimeUnit unit) throws InterruptedException {
    return this.filledQueue.poll(timeout, unit);
  }

  public PoolBuffer takeFreeBufferWait(long timeout, TimeUnit unit) throws InterruptedException {
    return this.freeQueue.poll(timeout, unit);
  }

  /**
   * Blocks until a filled buffer arrives; interruption throws InterruptedException.
   */
  public PoolBuffer takeFilledBufferWait() throws InterruptedException {
    return this.filledQueue.take();
  }

  public PoolBuffer takeFreeBufferWait() throws InterruptedException {
    return this.freeQueue.take();
  }

  public PoolBuffer takeFilledBufferNonBlocking() {
    return this.filledQueue.poll();
  }


}

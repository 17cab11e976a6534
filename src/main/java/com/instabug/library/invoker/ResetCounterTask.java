package com.instabug.library.invoker;

/**
 * Posted three seconds after the third shake: counting starts again from zero.
 */
final class ResetCounterTask implements Runnable {
  private ShakeInvoker invoker;

  ResetCounterTask(ShakeInvoker invoker) {
    this.invoker = invoker;
  }

  @Override
  public final void run() {
    invoker.counter = 0;
  }
}

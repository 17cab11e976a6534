/*
 * Counts shakes on the shared invoker; exactly the third one schedules the invoker's reset task
 * after 3000 ms and calls its callback.
 */
package com.instabug.library.invoker;

import com.instabug.library.internal.sensor.ShakeDetector;

final class CountingShakeListener implements ShakeDetector.OnShakeListener {
  private ShakeInvoker invoker;

  CountingShakeListener(ShakeInvoker invoker) {
    this.invoker = invoker;
  }

  @Override
  public final void onShake() {
    invoker.counter = invoker.counter + 1;
    if (invoker.counter == 3) {
      invoker.handler.postDelayed(invoker.resetTask, 3000L);
      invoker.callback.onInvoke();
    }
  }
}

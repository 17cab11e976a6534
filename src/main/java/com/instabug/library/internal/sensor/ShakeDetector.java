/*
 * Detects shakes from accelerometer events by keeping recent readings in a one-second sliding list
 * and rescanning it after each event for swings past a threshold on each axis. A shake is reported
 * once two axis directions reach the minimum crossing count, and the list is then emptied so those
 * swings are not counted again. The sample list is shared state guarded by one lock.
 */
package com.instabug.library.internal.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShakeDetector implements SensorEventListener {
	/**
	 * A shake's swings come within this many nanoseconds; older readings are dropped.
	 */
	private static final long WINDOW = 1000000000L;
	/**
	 * May be null, in which case a detected shake only clears the samples.
	 */
	private OnShakeListener mListener;
	/**
	 * Holds the kept readings of the last WINDOW and is emptied when a shake fires.
	 */
	private ArrayList<SensorBundle> mSamples = new ArrayList<SensorBundle>();
	private final Object mLock = new Object();
	/**
	 * Magnitude a reading must exceed, either way, to count as a crossing; the default 10 equals
	 * setSensitivity(0.1).
	 */
	private float mThresh = 10F;
	private int mMinAxisCrossings = 2;

	public ShakeDetector() {

	}

	public final void setListener(OnShakeListener listener) {
		mListener = listener;
	}

	public final void setSensitivity(float sensitivity) {
		// Scales by 100, so 0.1 gives a threshold of 10 and 0.25 gives 25; a larger value needs a
		// harder shake.
		mThresh = 100F * sensitivity;
	}

	public final void onSensorChanged(SensorEvent e) {
	    SensorBundle bundle = new SensorBundle(e.values[0], e.values[1], e.values[2], e.timestamp);
		synchronized (mLock) {
			// Trims from the front because samples are appended in arrival order, so the oldest
			// sits at index 0.
			while (mSamples.size() > 0 && bundle.getTimestamp() - mSamples.get(0).getTimestamp() > WINDOW) {
				mSamples.remove(0);
			}
			if (mSamples.size() == 0) {
				mSamples.add(bundle);
			} else {
				long diff = bundle.getTimestamp() - mSamples.get(mSamples.size() - 1).getTimestamp();
				// A reading within 300 ns of the last kept one is dropped, thinning bursts of
				// events.
				if (diff > 300L) {
					mSamples.add(bundle);
				}
			}
		}

		boolean directionReached = false;
		synchronized (mLock) {
			// counts threshold crossings per axis, split by positive and negative direction
			int lastCrossing[] = {0, 0, 0};
			int count[][] = {
					{
					0, 0
					}, {
					0, 0
					}, {
					0, 0
					}
			};
			for (Iterator<SensorBundle> iterator = mSamples.iterator(); iterator.hasNext();) {
				SensorBundle sensorbundle = iterator.next();
				// A positive crossing counts only when the axis's last crossing was not positive;
				// e.g. X readings 12, 15, -12, 12 with threshold 10 give two positive and one
				// negative crossing.
				if (sensorbundle.getAccelX() > mThresh && lastCrossing[0] <= 0) {
					lastCrossing[0] = 1;
					count[0][0]++;
				}
				if (sensorbundle.getAccelX() < -mThresh && lastCrossing[0] >= 0) {
					lastCrossing[0] = -1;
					count[0][1]++;
				}
				if (sensorbundle.getAccelY() > mThresh && lastCrossing[1] <= 0) {
					lastCrossing[1] = 1;
					count[1][0]++;
				}
				if (sensorbundle.getAccelY() < -mThresh && lastCrossing[1] >= 0) {
					lastCrossing[1] = -1;
					count[1][1]++;
				}
				if (sensorbundle.getAccelZ() > mThresh && lastCrossing[2] <= 0) {
					lastCrossing[2] = 1;
					count[2][0]++;
				}
				if (sensorbundle.getAccelZ() < -mThresh && lastCrossing[2] >= 0) {
					lastCrossing[2] = -1;
					count[2][1]++;
				}
			}

			// The first direction whose count reaches mMinAxisCrossings only sets directionReached.
			// The next one fires onShake once and ends the pass, as the samples counted are cleared.
			int i = 0;
			// With mMinAxisCrossings 2, X readings 12, -12, 12, -12 count 2 each way: the positive
			// direction sets directionReached and the negative one fires.
			do {
				if (i >= 3) {
					break;
				}
				int axisCounts[] = count[i];
				int j = 0;
				do {
					if (j >= axisCounts.length) {
						break;
					}
					if (axisCounts[j] >= mMinAxisCrossings) {
						if (directionReached) {
							if (mListener != null) {
								mListener.onShake();
							}
							mSamples.clear();
							return;
						}
						directionReached = true;
					}
					j++;
				} while (true);
				i++;
			} while (true);
		}
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public interface OnShakeListener {
		public abstract void onShake();
	}

	/**
	 * Snapshot of one event's three axis values and timestamp.
	 */
	final class SensorBundle {
		private final long mTimestamp;
		private final float mXAcc;
		private final float mYAcc;
		private final float mZAcc;

		public final float getAccelX() {
			return mXAcc;
		}

		public final float getAccelY() {
			return mYAcc;
		}

		public final float getAccelZ() {
			return mZAcc;
		}

		public final long getTimestamp() {
			return mTimestamp;
		}

		public final String toString() {
			return (new StringBuilder()).append("SensorBundle{mXAcc=").append(mXAcc).append(", mYAcc=")
					.append(mYAcc).append(", mZAcc=").append(mZAcc).append(", mTimestamp=")
					.append(mTimestamp).append('}').toString();
		}

		public SensorBundle(float xAcc, float yAcc, float zAcc, long timestamp) {
			mXAcc = xAcc;
			mYAcc = yAcc;
			mZAcc = zAcc;
			mTimestamp = timestamp;
		}
	}
}

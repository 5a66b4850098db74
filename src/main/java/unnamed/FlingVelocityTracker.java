/*
 * Turns motion events on one axis into fling velocities and hands them to a FlingScrollController.
 * The minimum and maximum fling speeds are looked up only when the source, device or axis differs
 * from the previous event, and that change also resets the current fling. Velocities come from the
 * platform VelocityTracker, except that before API 34 rotary encoder input on axis 26 is estimated
 * from a 20-sample ring buffer kept in VelocityStateMap. A fling starts only when the scaled speed
 * reaches the minimum, and it is clamped to the maximum.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.Map;

public final class FlingVelocityTracker {
    public final Context context;
    public final FlingScrollController scroller;
    /**
     * Last velocity the scroller accepted, or 0 when it declined; its sign is used to detect
     * direction reversals.
     */
    public float lastVelocity;
    /**
     * -1 means no event has been seen yet, so the first event always loads the fling limits.
     */
    public int lastAxis = -1;
    public int lastSource = -1;
    public int lastDeviceId = -1;
    /**
     * Holds {minimum, maximum} fling speed for the current source, device and axis; a minimum of
     * Integer.MAX_VALUE means flinging is unsupported.
     */
    public final int[] flingRange = new int[]{Integer.MAX_VALUE, 0};
    public VelocityTracker tracker;

    public FlingVelocityTracker(Context context, FlingScrollController scroller) {
        this.context = context;
        this.scroller = scroller;
    }

    public final void handleMotion(MotionEvent event, int axis) {
        boolean flingState;
        int source = event.getSource();
        int deviceId = event.getDeviceId();
        // For the same input as before, the limits are reused and the fling is not reset.
        if(this.lastSource == source && this.lastDeviceId == deviceId && this.lastAxis == axis) {
            flingState = false;
        } else {
            Context ctx = this.context;
            ViewConfiguration config = ViewConfiguration.get(ctx);
            int minDeviceId = event.getDeviceId();
            int minSource = event.getSource();
            int sdk = Build.VERSION.SDK_INT;
            int minVelocity;
            if(sdk >= 34) {
                // From API 34 the platform supplies the per-device limits directly.
                minVelocity = VelocityCompat.getMinFlingVelocity(config, minDeviceId, axis, minSource);
            } else {
                InputDevice device = InputDevice.getDevice(minDeviceId);
                // Older versions fall back to the device's motion range; if there is no device or
                // no range on this axis, Integer.MAX_VALUE disables flinging.
                if(device != null && device.getMotionRange(axis, minSource) != null) {
                    Resources res = ctx.getResources();
                    int minId;
                    // Rotary encoder scrolling has its own fling limits
                    if(minSource == 4194304 && axis == 26) {
                        minId = res.getIdentifier("config_viewMinRotaryEncoderFlingVelocity", "dimen", "android");
                    } else {
                        minId = -1;
                    }
                    // getIdentifier returns 0 for a missing resource, which disables flinging,
                    // while -1 marks the ordinary case that uses the standard scaled minimum.
                    if(minId == -1) {
                        minVelocity = config.getScaledMinimumFlingVelocity();
                    } else if(minId != 0) {
                        minVelocity = res.getDimensionPixelSize(minId);
                        // A negative size is treated as unsupported.
                        if(minVelocity < 0) {
                            minVelocity = Integer.MAX_VALUE;
                        }
                    } else {
                        minVelocity = Integer.MAX_VALUE;
                    }
                } else {
                    minVelocity = Integer.MAX_VALUE;
                }
            }
            this.flingRange[0] = minVelocity;

            int maxDeviceId = event.getDeviceId();
            int maxSource = event.getSource();
            int maxVelocity;
            if(sdk >= 34) {
                maxVelocity = VelocityCompat.getMaxFlingVelocity(config, maxDeviceId, axis, maxSource);
            } else {
                InputDevice device = InputDevice.getDevice(maxDeviceId);
                if(device != null && device.getMotionRange(axis, maxSource) != null) {
                    Resources res = ctx.getResources();
                    int maxId;
                    // Mirrors the minimum lookup, but unsupported cases use Integer.MIN_VALUE.
                    if(maxSource == 4194304 && axis == 26) {
                        maxId = res.getIdentifier("config_viewMaxRotaryEncoderFlingVelocity", "dimen", "android");
                    } else {
                        maxId = -1;
                    }
                    if(maxId == -1) {
                        maxVelocity = config.getScaledMaximumFlingVelocity();
                    } else if(maxId != 0) {
                        maxVelocity = res.getDimensionPixelSize(maxId);
                        if(maxVelocity < 0) {
                            maxVelocity = Integer.MIN_VALUE;
                        }
                    } else {
                        maxVelocity = Integer.MIN_VALUE;
                    }
                } else {
                    maxVelocity = Integer.MIN_VALUE;
                }
            }
            this.flingRange[1] = maxVelocity;

            // The key is recorded only after both limits are computed, so the next event with the
            // same key skips this block.
            this.lastSource = source;
            this.lastDeviceId = deviceId;
            this.lastAxis = axis;
            flingState = true;
        }

        VelocityTracker tracker = this.tracker;
        // Without a usable minimum the tracker is released and the event is ignored; a new tracker
        // is obtained when a supported input arrives.
        if(this.flingRange[0] == Integer.MAX_VALUE) {
            if(tracker != null) {
                tracker.recycle();
                this.tracker = null;
            }
        } else {
            if(tracker == null) {
                tracker = VelocityTracker.obtain();
                this.tracker = tracker;
            }

            tracker.addMovement(event);
            // Before API 34 rotary encoder samples are recorded separately
            if(Build.VERSION.SDK_INT < 34 && event.getSource() == 4194304) {
                Map stateMap = VelocityStateMap.states;
                if(!stateMap.containsKey(tracker)) {
                    stateMap.put(tracker, new VelocityState());
                }

                VelocityState state = (VelocityState)stateMap.get(tracker);
                long[] times = state.times;
                long now = event.getEventTime();
                int count = state.count;
                // A gap of more than 40 ms since the newest sample starts a new gesture, so the
                // buffer and stored velocity are cleared.
                if(count != 0 && now - times[state.index] > 40L) {
                    state.count = 0;
                    state.velocity = 0.0F;
                    count = 0;
                }

                // The index advances before the write, so state.index always points at the newest
                // sample; count stops at 20, after which the oldest slot is overwritten.
                int index = state.index = (state.index + 1) % 20;
                if(count != 20) {
                    count++;
                    state.count = count;
                }

                // The raw axis value, a per-event scroll amount, is stored beside its event time.
                state.values[index] = event.getAxisValue(26);
                times[state.index] = now;
            }

            // Units of 1000 give velocity per second, and Float.MAX_VALUE sets no cap here; the
            // fling limits are applied later.
            tracker.computeCurrentVelocity(1000, Float.MAX_VALUE);
            VelocityState state = (VelocityState)VelocityStateMap.states.get(tracker);
            if(state != null) {
                float[] values = state.values;
                long[] times = state.times;
                int n = state.count;
                float avg;
                if(n >= 2) {
                    int endIdx = state.index;
                    n--;
                    // startIdx is the oldest stored sample, e.g. newest at index 3 with count 5
                    // gives (3 + 20 - 4) % 20 = 19.
                    int startIdx = (endIdx + 20 - n) % 20;
                    long endTime = times[endIdx];
                    long startTime;
                    int remaining;
                    // Drop samples older than 100 ms
                    while(true) {
                        startTime = times[startIdx];
                        remaining = state.count;
                        // Shrinking state.count here removes those samples for later events too.
                        if(endTime - startTime <= 100L) {
                            break;
                        }
                        remaining--;
                        state.count = remaining;
                        startIdx++;
                        startIdx %= 20;
                    }

                    if(remaining >= 2) {
                        // With two samples the speed is the newest amount over the time between
                        // them, e.g. 5 units 10 ms apart give 0.5 per ms; equal times give 0.
                        if(remaining == 2) {
                            startIdx++;
                            int nextIdx = startIdx % 20;
                            long nextTime = times[nextIdx];
                            if(startTime == nextTime) {
                                avg = 0.0F;
                            } else {
                                avg = values[nextIdx] / (nextTime - startTime);
                            }
                        } else {
                            // With three or more samples, work accumulates like kinetic energy
                            // over each segment, and the current speed is recovered as
                            // sqrt(2·|work|) with work's sign.
                            float work = 0.0F;
                            int step = 0;
                            int samples = 0;
                            float sign;
                            while(true) {
                                int last = state.count - 1;
                                sign = 1.0F;
                                if(step >= last) {
                                    break;
                                }
                                int idx = step + startIdx;
                                long prevTime = times[idx % 20];
                                int nextIdx = (idx + 1) % 20;
                                // Segments with equal timestamps are skipped, which avoids a
                                // division by zero.
                                if(times[nextIdx] != prevTime) {
                                    samples++;
                                    if(work < 0.0F) {
                                        sign = -1.0F;
                                    }
                                    float currentVelocity = sign * (float)Math.sqrt(Math.abs(work) * 2.0F);
                                    float segmentVelocity = values[nextIdx] / (times[nextIdx] - prevTime);
                                    work += Math.abs(segmentVelocity) * (segmentVelocity - currentVelocity);
                                    // Halving the first segment makes the estimate equal that
                                    // segment's speed, e.g. a speed of 0.4 gives work 0.08, and
                                    // sqrt(0.16) = 0.4.
                                    if(samples == 1) {
                                        work *= 0.5F;
                                    }
                                }
                                step++;
                            }

                            // sign is 1 once the loop exits, so the result takes work's sign.
                            avg = (work < 0.0F ? -1.0F : sign) * (float)Math.sqrt(Math.abs(work) * 2.0F);
                        }
                    } else {
                        avg = 0.0F;
                    }
                } else {
                    avg = 0.0F;
                }

                // The per-millisecond speed is scaled to per second and clamped to the float
                // range.
                if((state.velocity = avg * 1000.0F) < -Math.abs(Float.MAX_VALUE)) {
                    state.velocity = -Math.abs(Float.MAX_VALUE);
                } else if(state.velocity > Math.abs(Float.MAX_VALUE)) {
                    state.velocity = Math.abs(Float.MAX_VALUE);
                }
            }

            float velocity;
            // Axes 0 and 1 use the tracker's X and Y velocities; before API 34 any other axis
            // gives 0 unless it is axis 26 with a stored state.
            if(Build.VERSION.SDK_INT >= 34) {
                velocity = VelocityCompat.getAxisVelocity(tracker, axis);
            } else if(axis == 0) {
                velocity = tracker.getXVelocity();
            } else if(axis == 1) {
                velocity = tracker.getYVelocity();
            } else {
                VelocityState axisState = (VelocityState)VelocityStateMap.states.get(tracker);
                velocity = axisState != null && axis == 26 ? axisState.velocity : 0.0F;
            }

            FlingScrollController scroller = this.scroller;
            float scaledVelocity = scroller.getScrollScale() * velocity;
            float direction = Math.signum(scaledVelocity);
            // A changed key, or a non-zero speed whose sign differs from the last accepted one,
            // stops the running fling before a new one is considered.
            if(flingState || direction != Math.signum(this.lastVelocity) && direction != 0.0F) {
                scroller.resetFling();
            }

            // Speeds below the minimum are ignored, and lastVelocity keeps its old value.
            if(!(Math.abs(scaledVelocity) < this.flingRange[0])) {
                int maxVelocity = this.flingRange[1];
                // The speed is clamped into plus or minus the maximum, e.g. 9000 with a maximum of
                // 8000 becomes 8000.
                float clamped = Math.max(-maxVelocity, Math.min(scaledVelocity, maxVelocity));
                this.lastVelocity = scroller.applyFling(clamped) ? clamped : 0.0F;
            }
        }
    }
}

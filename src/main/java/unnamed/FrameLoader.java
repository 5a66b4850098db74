/*
 * Drives frame-by-frame loading of an animated GIF through Glide. loadNextFrame advances the
 * GifDecoder's frame pointer and asks Glide for the next bitmap, targeting a FrameRequest that
 * carries the main-thread handler and the time the frame is due. onFrameReady then makes that
 * frame current, updates the registered GifDrawables, hands the replaced frame to the handler and
 * starts the next load, so the two methods call each other in a loop. isRunning, isLoadPending,
 * isCleared and pendingRequest gate that loop: one load at a time, frames parked while stopped,
 * nothing shown after clearing.
 */
package unnamed;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

public final class FrameLoader
{
    /**
     * GifDrawables updated on each new frame.
     */
    public final ArrayList callbacks;
    public final BitmapPool              bitmapPool;
    public final GifDecoder              decoder;
    public final Handler                 handler;
    public final RequestManager          requestManager;
    public       Bitmap                  firstFrame;
    public       boolean                 isCleared;
    public       FrameRequest            current;
    public       RequestBuilder          requestBuilder;
    /**
     * A frame that arrived while not running, kept for loadNextFrame to deliver before loading
     * another.
     */
    public       FrameRequest            pendingRequest;
    public       FrameRequest            next;
    public       int                     bitmapSize;
    public       int                     multiplier;
    public       int                     xOffset;
    public       boolean                 isRunning;
    /**
     * Set when a load is requested and cleared in onFrameReady, so at most one frame load is in
     * flight.
     */
    public       boolean                 isLoadPending;
    
    public FrameLoader(final com.bumptech.glide.Glide glide, final GifDecoder gifDecoder, final int width, final int height, final Bitmap firstFrame) {
        this.callbacks = new ArrayList();
        final BitmapPool pool = glide.bitmapPool;
        final ContextWrapper glideContext = glide.glideContext;
        final RequestManager manager = com.bumptech.glide.Glide.with(glideContext.getBaseContext());
        final RequestManager bitmapManager = com.bumptech.glide.Glide.with(glideContext.getBaseContext());
        bitmapManager.getClass();
        // Frames are decoded as Bitmaps at the given size with disk and memory caching skipped, so
        // each request decodes a new frame instead of hitting a cache.
        final RequestBuilder builder = new RequestBuilder(bitmapManager.glide, bitmapManager, Bitmap.class, bitmapManager.context).apply(RequestManager.DECODE_TYPE_BITMAP).apply(((RequestOptions)((RequestOptions)((RequestOptions)new RequestOptions().diskCacheStrategy(StepPolicy.NONE)).useAnimationPool()).skipMemoryCache()).override(width, height));
        this.requestManager = manager;
        // The handler runs on the main looper, so messages sent to it are handled on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper(), new FrameHandlerCallback(this, 0));
        this.bitmapPool = pool;
        this.requestBuilder = builder;
        this.decoder = gifDecoder;
        this.setFirstFrame(IdentityTransformation.INSTANCE, firstFrame);
    }
        
    public final void loadNextFrame() {
        // Does nothing while stopped or while a load is already in flight.
        if (!this.isRunning || this.isLoadPending) {
            return;
        }
        final FrameRequest pendingRequest = this.pendingRequest;
        // A parked frame is delivered instead of starting a new load; onFrameReady then requests
        // the next one.
        if (pendingRequest != null) {
            this.pendingRequest = null;
            this.onFrameReady(pendingRequest);
            return;
        }
        this.isLoadPending = true;
        final GifDecoder decoder = this.decoder;
        final GifHeader header = decoder.header;
        int frameDelay = 0;
        // The delay is that of the frame the pointer is on before advancing; while the pointer is
        // negative the delay stays 0. With a delay of 100 at uptime 5000, the next frame is due at
        // 5100.
        if (header.frameCount > 0 && decoder.framePointer >= 0) {
            int i = decoder.framePointer;
            // -1 when the frame pointer is past the last frame
            frameDelay = (i >= 0 && i < header.frameCount) ? ((GifFrame) header.frames.get(i)).delay : -1;
        }
        final long n = SystemClock.uptimeMillis() + frameDelay;
        // Wraps to the first frame after the last: with 5 frames, pointer 4 becomes 0.
        decoder.framePointer = (decoder.framePointer + 1) % decoder.header.frameCount;
        this.next = new FrameRequest(this.handler, decoder.framePointer, n);
        final RequestBuilder requestBuilder = this.requestBuilder;
        // A random signature gives each request a distinct cache key, so Glide decodes the
        // decoder's new frame instead of reusing an earlier result for the same decoder object.
        final SignatureKey signatureKey = new SignatureKey(Math.random());
        final RequestBuilder request = requestBuilder.apply((RequestOptions)new RequestOptions().signature(signatureKey)).load(decoder);
        request.into(this.next, request);
    }
        
    public final void onFrameReady(final FrameRequest frameRequest) {
        this.isLoadPending = false;
        // After clearing, the frame is passed straight to the handler as message 2 and no further
        // frame is loaded.
        if (this.isCleared) {
            this.handler.obtainMessage(2, frameRequest).sendToTarget();
            return;
        }
        if (!this.isRunning) {
            // While stopped the frame is parked and the loop pauses until loadNextFrame runs
            // again.
            this.pendingRequest = frameRequest;
            return;
        }
        if (frameRequest.resource != null) {
            final Bitmap firstFrame = this.firstFrame;
            if (firstFrame != null) {
                // The initial frame bitmap goes back to the pool the first time a decoded frame
                // replaces it, and the null check keeps it from being returned twice.
                this.bitmapPool.put(firstFrame);
                this.firstFrame = null;
            }
            final FrameRequest current = this.current;
            this.current = frameRequest;
            final ArrayList callbacks = this.callbacks;
            for (int i = callbacks.size() - 1; i >= 0; --i) {
                final GifDrawable gifDrawable = (GifDrawable)callbacks.get(i);
                Drawable.Callback callback;
                // Climbs nested Drawable callbacks to the first one that is not a Drawable; if the
                // chain ends in null, the drawable has no host and is stopped.
                for (callback = gifDrawable.getCallback(); callback instanceof Drawable; callback = ((Drawable)callback).getCallback()) {}
                if (callback == null) {
                    gifDrawable.stop();
                    gifDrawable.invalidateSelf();
                }
                else {
                    gifDrawable.invalidateSelf();
                    final FrameLoader loader = gifDrawable.state.frameLoader;
                    final FrameRequest current2 = loader.current;
                    // A loop is counted when the loader's current frame is the last one: with 10
                    // frames, index 9 increments loopCount.
                    if (((current2 != null) ? current2.index : -1) == loader.decoder.header.frameCount - 1) {
                        ++gifDrawable.loopCount;
                    }
                    final int maxLoops = gifDrawable.maxLoopCount;
                    // A maxLoopCount of -1 means no limit; otherwise the drawable stops once
                    // loopCount reaches it, for example after the third loop with a limit of 3.
                    if (maxLoops != -1 && gifDrawable.loopCount >= maxLoops) {
                        gifDrawable.stop();
                    }
                }
            }
            if (current != null) {
                // The replaced frame is sent to the handler as message 2 only after all drawables
                // have been updated to the new one.
                this.handler.obtainMessage(2, current).sendToTarget();
            }
        }
        // Runs even when the frame has no resource, so a frame without a bitmap does not end the
        // loop.
        this.loadNextFrame();
    }
    
    public final void setFirstFrame(final ImageTransformation imageTransformation, final Bitmap firstFrame) {
        Logger2.checkNotNull(firstFrame, "Argument must not be null");
        this.firstFrame = firstFrame;
        // The transformation is merged into the builder, so it applies to every later frame
        // request.
        this.requestBuilder = this.requestBuilder.apply(new RequestOptions().transform(imageTransformation, true));
        // Records the first frame's byte size, then its width in multiplier and its height in
        // xOffset.
        this.bitmapSize    = BitmapUtil.getByteSize(firstFrame);
        this.multiplier        = firstFrame.getWidth();
        this.xOffset  = firstFrame.getHeight();
    }
}

/*
 * Runs one of two jobs on a RecyclerView, chosen by type. Type 0 checks layout flags and then
 * either requests a layout, sets a flag, or calls o. Any other type starts the pending item
 * animations held by the view's DefaultAnimator. Removals fade out at once. Moves and changes
 * start after the removal duration when removals are pending. Additions wait for the removal time
 * plus the longer of the move and change times. Every run of the second job ends by clearing s0.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public final class RecyclerRunnable implements Runnable {

    public final int type;
    public final RecyclerView recyclerView;

    public RecyclerRunnable(RecyclerView recyclerView1, int type1) {
        type = type1;
        recyclerView = recyclerView1;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // Nothing happens unless A is set and no layout is already requested. If y is
                // false, a full layout is requested. Otherwise the code sets C when D is set, or
                // calls o.
                if (recyclerView.A && !recyclerView.isLayoutRequested()) {
                    if (!recyclerView.y) {
                        recyclerView.requestLayout();
                    } else if (recyclerView.D) {
                        recyclerView.C = true;
                    } else {
                        recyclerView.o();
                    }
                }
                return;

            default:
                if (recyclerView.R != null) {
                    // The cast assumes R is a DefaultAnimator; any other animator class throws
                    // ClassCastException here.
                    DefaultAnimator defaultAnimator = (DefaultAnimator) recyclerView.R;
                    // The four emptiness flags are read before any pending list is cleared. The
                    // delay decisions below still depend on them; for example, removalsEmpty is
                    // used after pendingRemovals has been cleared.
                    long removeDuration = defaultAnimator.removeDuration;
                    boolean removalsEmpty = defaultAnimator.pendingRemovals.isEmpty();
                    boolean movesEmpty = defaultAnimator.pendingMoves.isEmpty();
                    boolean changesEmpty = defaultAnimator.pendingChanges.isEmpty();
                    boolean additionsEmpty = defaultAnimator.pendingAdditions.isEmpty();
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        for (Iterator iterator = defaultAnimator.pendingRemovals.iterator(); iterator.hasNext(); ) {
                            BaseViewHolder viewHolder = (BaseViewHolder) iterator.next();
                            View view = viewHolder.itemView;
                            ViewPropertyAnimator animation = view.animate();
                            // Each holder is recorded in removeAnimations before its fade to alpha
                            // 0 starts, using removeDuration as the fade length.
                            defaultAnimator.removeAnimations.add(viewHolder);
                            animation.setDuration(removeDuration).alpha(0.0F).setListener(new RemoveAnimatorListener(defaultAnimator, viewHolder, animation, view)).start();
                        }

                        defaultAnimator.pendingRemovals.clear();
                        if (!movesEmpty) {
                            // Pending moves are copied into a new batch, the batch is stored in
                            // movesList, and the pending list is cleared. Moves queued while this
                            // batch waits therefore start a batch of their own.
                            ArrayList<MoveInfo> arrayList = new ArrayList<>();
                            arrayList.addAll(defaultAnimator.pendingMoves);
                            defaultAnimator.movesList.add(arrayList);
                            defaultAnimator.pendingMoves.clear();
                            AnimationRunnable animationRunnable0 = new AnimationRunnable(defaultAnimator, arrayList, 0);
                            // If removals are running, the batch is posted on the first holder's
                            // view with a delay of removeDuration. For example, with
                            // removeDuration 120 the moves begin 120 ms later. Without removals,
                            // the batch runs at once on this thread.
                            if (!removalsEmpty) {
                                View view = ((MoveInfo) arrayList.get(0)).holder.itemView;
                                int[] ids = AnimationUtils2.ids;
                                view.postOnAnimationDelayed(animationRunnable0, removeDuration);
                            } else {
                                animationRunnable0.run();
                            }
                        }

                        // Changes follow the same batching and the same removal-only delay as
                        // moves.
                        if (!changesEmpty) {
                            ArrayList<ChangeInfo> arrayList = new ArrayList<>();
                            arrayList.addAll(defaultAnimator.pendingChanges);
                            defaultAnimator.changesList.add(arrayList);
                            defaultAnimator.pendingChanges.clear();
                            AnimationRunnable animationRunnable1 = new AnimationRunnable(defaultAnimator, arrayList, 1);
                            if (!removalsEmpty) {
                                View view = ((ChangeInfo) arrayList.get(0)).holder.itemView;
                                int[] ids = AnimationUtils2.ids;
                                view.postOnAnimationDelayed(animationRunnable1, removeDuration);
                            } else {
                                animationRunnable1.run();
                            }
                        }

                        if (!additionsEmpty) {
                            ArrayList<BaseViewHolder> arrayList = new ArrayList<>();
                            arrayList.addAll(defaultAnimator.pendingAdditions);
                            defaultAnimator.additionsList.add(arrayList);
                            defaultAnimator.pendingAdditions.clear();
                            AnimationRunnable animationRunnable2 = new AnimationRunnable(defaultAnimator, arrayList, 2);
                            // The addition delay is the removal time plus the larger of the move
                            // and change times, each counted only if that kind was pending.
                            // Example: removals at 120, moves at 250 and no changes give 120 +
                            // max(250, 0) = 370 ms. With none of the three pending, additions run
                            // immediately.
                            if (!removalsEmpty || !movesEmpty || !changesEmpty) {
                                long l = removalsEmpty
                                        ? 0
                                        : removeDuration;

                                long l2 = movesEmpty
                                        ? 0
                                        : defaultAnimator.moveDuration;

                                long l3 = changesEmpty
                                        ? 0
                                        : defaultAnimator.changeDuration;

                                View view = ((BaseViewHolder) arrayList.get(0)).itemView;
                                int[] ids = AnimationUtils2.ids;
                                view.postOnAnimationDelayed(animationRunnable2, Math.max(l2, l3) + l);
                            } else {
                                animationRunnable2.run();
                            }
                        }
                    }
                }

                // s0 is cleared on every run of this branch, including when R is null or nothing
                // was pending.
                recyclerView.s0 = false;
                return;
        }
    }
}

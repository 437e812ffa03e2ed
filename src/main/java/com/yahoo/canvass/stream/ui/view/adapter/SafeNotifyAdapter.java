/*
 * Adds RecyclerView change notifications that are deferred while the list is laying out and
 * recover from failures. Each notify method wraps its call in a Function0 and passes it to
 * postSafely. If the RecyclerView is computing layout, the action runs 50 ms later; otherwise it
 * runs at once, through runSafely. A thrown exception is logged and turned into one delayed
 * notifyDataSetChanged. The updatePending flag is shared by these methods: while that full refresh
 * waits, every other notification is dropped.
 */
package com.yahoo.canvass.stream.ui.view.adapter;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

public abstract class SafeNotifyAdapter<T, VH extends RecyclerView.ViewHolder> extends ItemListAdapter<T, VH> {
    /**
     * Holds no members.
     */
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Held weakly so the adapter does not keep the view alive; once it is cleared, actions run at
     * once and no full refresh can be scheduled.
     */
    private WeakReference<RecyclerView> recyclerViewRef;
    /**
     * True from the moment a full refresh is scheduled until it has run.
     */
    private boolean updatePending;
    public Handler handler;

    public static void notifyItemChangedWithoutPayload(SafeNotifyAdapter adapter, int position) {
        // A null payload asks for a full rebind of the row.
        adapter.notifyItemChangedWithPayload(position, null);
    }

    public final void notifyRangeRemoved(int start, int count) {
        final class NotifyRangeRemovedAction extends Lambda<Unit> implements Function0<Unit> {
            NotifyRangeRemovedAction() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                SafeNotifyAdapter.this.notifyItemRangeRemoved(start, count);
                return Unit.INSTANCE;
            }
        }
        postSafely((Function0) new NotifyRangeRemovedAction());
    }

    public final void notifyItemRemovedSafely(int position) {
        final class NotifyRemovedAction extends Lambda<Unit> implements Function0<Unit> {
            NotifyRemovedAction() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                SafeNotifyAdapter.this.notifyItemRemoved(position);
                return Unit.INSTANCE;
            }
        }
        postSafely((Function0) new NotifyRemovedAction());
    }

    public SafeNotifyAdapter(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        // The handler uses the main looper whatever thread builds the adapter, so deferred actions
        // always run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    // Notifications sent while the RecyclerView computes its layout are retried shortly after.
    public final void postSafely(Function0<Unit> action) {
        RecyclerView view = this.recyclerViewRef.get();
        // A cleared reference counts as not computing layout.
        if (view != null ? view.isComputingLayout() : false) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // The retry goes straight to runSafely, so layout state is not checked a
                    // second time.
                    runSafely(action);
                }
            }, 50);
        } else {
            runSafely(action);
        }
    }

    // A failing granular notification falls back to a full data set refresh.
    private final void runSafely(Function0<Unit> action) {
        // Granular updates are skipped while a full refresh is pending, because that refresh
        // redraws every row anyway.
        boolean notify = this.updatePending;
        if (notify) {
            return;
        }
        try {
            action.invoke();
        } catch (Exception e) {
            Throwable throwable = (Throwable) e;
            LoggingUtils.logException(throwable);
            // Any exception from the granular call, such as an inconsistent position, is replaced
            // by a delayed full refresh.
            scheduleNotifyDataSetChanged();
        }
    }

    private final void scheduleNotifyDataSetChanged() {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        RecyclerView.Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        // With no view or no attached adapter, the failure is only logged and nothing is
        // scheduled.
        if (adapter == null) {
            return;
        }
        boolean notify = this.updatePending;
        if (notify) {
            return;
        }
        // Set before posting so that several failures within the 50 ms window schedule only one
        // refresh.
        this.updatePending = true;
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Notifies whatever adapter the RecyclerView holds at this moment, which may
                    // not be this one.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Throwable throwable = (Throwable) e;
                    LoggingUtils.logException(throwable);
                } finally {
                    // Cleared even when the refresh throws, so later notifications are not blocked
                    // for good.
                    SafeNotifyAdapter.this.updatePending = false;
                }
            }
        }, (long) 50);
    }

    public final void notifyItemChangedWithPayload(int pos, Object payload) {
        final class NotifyChangedAction extends Lambda<Unit> implements Function0<Unit> {
            NotifyChangedAction() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                // The payload reaches onBindViewHolder and allows a partial rebind.
                SafeNotifyAdapter.this.notifyItemChanged(pos, payload);
                return Unit.INSTANCE;
            }
        }
        postSafely((Function0) new NotifyChangedAction());
    }

    public final void notifyItemInsertedSafely(int position) {
        final class NotifyInsertedAction extends Lambda<Unit> implements Function0<Unit> {
            NotifyInsertedAction() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                SafeNotifyAdapter.this.notifyItemInserted(position);
                return Unit.INSTANCE;
            }
        }
        postSafely((Function0) new NotifyInsertedAction());
    }

    public final void notifyRangeInserted(int position, int count) {
        final class NotifyRangeInsertedAction extends Lambda<Unit> implements Function0<Unit> {
            NotifyRangeInsertedAction() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                SafeNotifyAdapter.this.notifyItemRangeInserted(position, count);
                return Unit.INSTANCE;
            }
        }
        postSafely((Function0) new NotifyRangeInsertedAction());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Calls notifyItemMoved on the given adapter when invoked; passing it to postSafely gives it
     * the same deferral and fallback as the other notifications.
     */
    public static final class MoveNotifyAction extends Lambda<Unit> implements Function0<Unit> {
        final SafeNotifyAdapter adapter;
        final int fromPosition;
        final int toPosition;

        @Override
        public final Unit invoke() {
            this.adapter.notifyItemMoved(this.fromPosition, this.toPosition);
            return Unit.INSTANCE;
        }

        public MoveNotifyAction(SafeNotifyAdapter adapter, int fromPosition, int toPosition) {
            super(0);
            this.adapter = adapter;
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
        }
    }
}

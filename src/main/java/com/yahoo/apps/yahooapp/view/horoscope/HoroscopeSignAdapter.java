/*
 * RecyclerView adapter that shows a list of SignWithDate entries, one row each with a radio
 * button, the sign's name and its date. All view holders share one listener owned by the adapter.
 * A tap on a row or its radio button reports the item and its current adapter position to that
 * listener. The listener stores the selection and rebinds every row. During binding, a radio
 * button is checked only when its position equals selectedIndex, so at most one row appears
 * selected.
 */
package com.yahoo.apps.yahooapp.view.horoscope;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class HoroscopeSignAdapter extends RecyclerView.Adapter<HoroscopeSignAdapter.SignViewHolder> {
    public static final Companion companion = new Companion((byte) 0);
    private final ArrayList<SignWithDate> items;
    /**
     * notifyDataSetChanged rebinds all rows, which unchecks the previously selected radio button
     * as well as checking the new one.
     */
    private final SignSelectionListener listener = new HoroscopeSignAdapter.SignSelectionListener() {
        @Override
        public final void onSignSelected(SignWithDate signsWithDate, int position) {
            Intrinsics.checkParameterIsNotNull(signsWithDate, "signsWithDates");
            HoroscopeSignAdapter.this.selectedSign = signsWithDate;
            HoroscopeSignAdapter.this.selectedIndex = position;
            HoroscopeSignAdapter.this.notifyDataSetChanged();
        }
    };
    /**
     * -1 means nothing is selected; the constructor starts it there, so no row matches until the
     * first tap.
     */
    int selectedIndex;
    SignWithDate selectedSign;

    public static final class SignViewHolder extends RecyclerView.ViewHolder {
        final SignSelectionListener listener;
        RadioButton radioButton;
        TextView nameView;
        TextView dateView;

        /**
         * Kotlin's checks throw at construction if the row layout lacks any of the three views.
         */
        public SignViewHolder(View view, SignSelectionListener listener) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(listener, "listener");
            this.listener = listener;

            RadioButton radioButton = view.findViewById(R.id.rb_sign);
            Intrinsics.checkExpressionValueIsNotNull(radioButton, "view.rb_sign");
            this.radioButton = radioButton;

            AppCompatTextView appCompatTextView = view.findViewById(R.id.tv_sign_name);
            Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "view.tv_sign_name");
            this.nameView = appCompatTextView;

            appCompatTextView = view.findViewById(R.id.tv_sign_date);
            Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "view.tv_sign_date");
            this.dateView = appCompatTextView;
        }

        static final class SignClickListener implements View.OnClickListener {
            final SignViewHolder viewHolder;
            final SignWithDate signWithDate;

            SignClickListener(SignViewHolder viewHolder, SignWithDate signWithDate) {
                this.viewHolder = viewHolder;
                this.signWithDate = signWithDate;
            }

            @Override
            public final void onClick(View v) {
                // The position is read at click time, so it follows the row's current place. It
                // can be RecyclerView.NO_POSITION (-1) for a holder that is no longer bound, and
                // storing that would leave no row checked.
                this.viewHolder.listener.onSignSelected(this.signWithDate, this.viewHolder.getAdapterPosition());
            }
        }
    }

    public interface SignSelectionListener {
        void onSignSelected(SignWithDate signWithDate, int i);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    public HoroscopeSignAdapter(ArrayList<SignWithDate> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        this.items = items;
        this.selectedIndex = -1;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final SignViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.horoscope_dialog_sign_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(pare…sign_item, parent, false)");
        // Every holder receives the adapter's single listener, so any row's tap updates the same
        // selection state.
        return new SignViewHolder(inflate, listener);
    }

    @Override
    public final void onBindViewHolder(SignViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        SignWithDate item = items.get(position);
        boolean selected = selectedIndex == position;

        Intrinsics.checkParameterIsNotNull(item, "signsWithDates");
        // Shows the Sign enum constant's name as the label.
        holder.nameView.setText((CharSequence) item.sign.name());
        holder.dateView.setText((CharSequence) item.date);
        holder.radioButton.setChecked(selected);
        // A new listener is made on each bind because it captures this row's item. It is set on
        // both the radio button and the whole row, so either tap selects the sign.
        View.OnClickListener signClickListener = new SignViewHolder.SignClickListener(holder, item);
        holder.radioButton.setOnClickListener(signClickListener);
        holder.itemView.setOnClickListener(signClickListener);
    }
}

/*
 * Fills the guidelines screen with two bulleted lists built from string resources.
 * onActivityCreated sets the status bar and the action bar title. It then builds one
 * SpannableStringBuilder with two best-practice bullets and another with six violation bullets,
 * and puts each into its own TextView. In the third and fourth violation lines, the text from the
 * first '.' to the end of the line is bold. Views come through a per-id cache that is cleared in
 * onDestroyView.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.canvass.R;

import kotlin.text.StringsKt;

import java.util.HashMap;

public final class GuidelinesFragment extends BaseStreamFragment {

    public static final Companion Companion = new Companion((byte) 0);
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.canvass_fragment_guidelines, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateStatusBarColor();

        // Set the action bar
        setupActionBar(getString(R.string.canvass_guideline_title));

        // Each bullet spans exactly one line. Its start is taken after the '\n' is appended, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over later appended text. The gap
        // is the comments margin dimension.
        SpannableStringBuilder str_res1 = new SpannableStringBuilder(getString(
                R.string.canvass_best_practices_text_line_1));
        str_res1.setSpan(
                new BulletSpan(getResources().getDimensionPixelSize(
                        R.dimen.canvass_comments_margin)),
                0,
                str_res1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str_res1.append("\n");
        int start = str_res1.length();
        str_res1.append(getString(R.string.canvass_best_practices_text_line_2));
        str_res1.setSpan(
                new BulletSpan(getResources().getDimensionPixelSize(
                        R.dimen.canvass_comments_margin)),
                start,
                str_res1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView guideline_practices_textview = (TextView) findView(R.id.guideline_practices_text);
        // SPANNABLE buffer type keeps the bullet spans as set.
        guideline_practices_textview.setText(str_res1, TextView.BufferType.SPANNABLE);

        SpannableStringBuilder str_res2 = new SpannableStringBuilder(
                getString(R.string.canvass_violation_1));

        str_res2.setSpan(
                new BulletSpan(getResources().getDimensionPixelSize(R.dimen.canvass_comments_margin)),
                0, str_res2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        str_res2.append("\n");
        start = str_res2.length();
        str_res2.append(getString(R.string.canvass_violation_2));
        str_res2.setSpan(
                new BulletSpan(getResources().getDimensionPixelSize(R.dimen.canvass_comments_margin)),
                start, str_res2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Violation 3
        str_res2.append("\n");
        start = str_res2.length();
        String string = getString(R.string.canvass_violation_3);
        // offset equals start here. boldStart adds the index of the first "." in this line and ".",
        // so bold begins inside the line and runs to its end.
        int offset = str_res2.length();
        // Example: a line "Spam. No ads." appended at offset 50 has its '.' at index 4, so bold
        // runs from 54, the period itself, to the end. If the line has no '.', indexOf gives -1
        // and bold begins on the preceding newline.
        int boldStart = offset + StringsKt.indexOf(string, ".", 0, false);
        str_res2.append(string);
        str_res2.setSpan(
                new BulletSpan(getResources().getDimensionPixelSize(R.dimen.canvass_comments_margin)),
                start, str_res2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str_res2.setSpan(
                new StyleSpan(Typeface.BOLD),
                boldStart, str_res2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Violation 4
        str_res2.append("\n");
        start = str_res2.length();
        string = getString(R.string.canvass_violation_4);
        offset = str_res2.length();
        boldStart = offset + StringsKt.indexOf(string, ".", 0, false);
        str_res2.append(string);
        str_res2.setSpan(
                new BulletSpan(getResources().getDimensionPixelSize(R.dimen.canvass_comments_margin)),
                start, str_res2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Applied after the bullet, over the same line's tail, so both styles stack.
        str_res2.setSpan(
                new StyleSpan(Typeface.BOLD),
                boldStart, str_res2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Violation 5
        str_res2.append("\n");
        start = str_res2.length();
        str_res2.append(getString(R.string.canvass_violation_5));
        str_res2.setSpan(
                new BulletSpan(getResources().getDimensionPixelSize(R.dimen.canvass_comments_margin)),
                start, str_res2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Violation 6
        str_res2.append("\n");
        start = str_res2.length();
        str_res2.append(getString(R.string.canvass_violation_6));
        str_res2.setSpan(
                new BulletSpan(getResources().getDimensionPixelSize(R.dimen.canvass_comments_margin)),
                start, str_res2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView guideline_violation_textview = (TextView) findView(R.id.guideline_violations_text);
        // No buffer type is passed, so the default NORMAL type is used; the bullets and bold spans
        // still render.
        guideline_violation_textview.setText(str_res2);
    }

    @Override
    public View findView(int id) {
        if(viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(Integer.valueOf(id));
        if(view == null) {
            View root = this.getView();
            if(root == null) {
                return null;
            }

            view = root.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public void clearFindViewByIdCache() {
        if(viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops views that belong to the destroyed hierarchy.
        clearFindViewByIdCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}

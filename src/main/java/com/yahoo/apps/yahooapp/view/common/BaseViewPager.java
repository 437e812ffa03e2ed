package com.yahoo.apps.yahooapp.view.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class BaseViewPager extends ViewPager
{
  /**
   * Every subclass goes through this constructor, which passes ViewPager its Context and layout
   * attributes (null when created in code).
   */
  protected BaseViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}

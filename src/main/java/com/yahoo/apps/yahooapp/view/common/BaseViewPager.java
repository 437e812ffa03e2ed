package com.yahoo.apps.yahooapp.view.common;

import androidx.viewpager.widget.ViewPager;

public class BaseViewPager extends ViewPager
{
  /**
   * Every subclass goes through this constructor, which passes ViewPager a null Context.
   */
  protected BaseViewPager()
  {
    super(null);
  }
}

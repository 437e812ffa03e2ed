package com.yahoo.apps.yahooapp.view.profile;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.BaseActivity;

/**
 * The profile screen: one list of ProfileAdapter rows (account, topics, modules, notifications,
 * autoplay, help, privacy and about) with a progress overlay while an account action runs.
 */
public class ProfileActivity extends BaseActivity {

  /** Lets the rows' actions show and hide the screen's progress overlay. */
  public interface ProfileListener {
    void showProgress();

    void hideProgress();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile);
    RecyclerView list = findViewById(R.id.profileRecyclerView);
    list.setLayoutManager(new LinearLayoutManager(this));
    list.setAdapter(new ProfileAdapter(this, getAccountManager(), ComponentHolder.getComponent().getAppConfig()));
    setLoading(false);
  }

  public final void setLoading(boolean loading) {
    findViewById(R.id.profileProgress).setVisibility(loading ? View.VISIBLE : View.GONE);
  }
}

/*
 * Hosts the live feed fragment in the native web layout and shows a bottom banner that, when
 * tapped, opens a web page through an ACTION_VIEW intent.
 */
package com.drasatia.app.ui.live;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.drasatia.app.R;
import com.drasatia.app.ui.live.feed.LiveFeedFragment;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;

public class LiveViewActivity extends NavigationDrawerActionBarActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_native_web);
    setupFeed();

    View bannerLayout = findViewById(R.id.bottom_banner);
    bannerLayout.setVisibility(View.VISIBLE);
    bannerLayout.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://soudal.pl/diy"))));
  }

  private void setupFeed() {
    // The feed is only added when the container is empty, so a fragment restored after recreation
    // is not added a second time.
    if (getSupportFragmentManager().findFragmentById(R.id.nativeWebActivityContent) == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.nativeWebActivityContent, LiveFeedFragment.newInstance())
          .commit();
    }
  }

}

/*
 * Each switchWeather call toggles a header's background color and a temperature label between two
 * fixed looks. isGoodWeather starts false, so the first call applies the second look (13°C) and
 * the next one applies the first (34°C).
 */
package com.drasatia.app.ui.live;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.drasatia.app.R;

public class WeatherTheme {

  private View grassColor;
  private TextView tempValue;
  private boolean isGoodWeather;

  public WeatherTheme(View view){
    this.grassColor = view.findViewById(R.id.header_live_layout);
  }

  public void switchWeather(){
    if(isGoodWeather){
      grassColor.setBackgroundColor(Color.parseColor("#bad443"));
      tempValue.setText("34°C");
    }
    else{
      grassColor.setBackgroundColor(Color.parseColor("#004D40"));
      tempValue.setText("13°C");
    }

    // The flag flips after the look is applied, so repeated calls alternate between the two looks.
    isGoodWeather = !isGoodWeather;
  }
}

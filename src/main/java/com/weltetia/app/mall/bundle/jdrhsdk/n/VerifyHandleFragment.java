/*
 * onCreateView inflates the verify screen, binds an icon, two texts and a button, and fills them
 * from public fields that must be set beforehand. It then calls applyLayout, which chooses between
 * two fixed sets of sizes, margins and text sizes based on isCompactScreen and gives the button a
 * rounded gradient. Each button tap is reported to EventCollector and then forwarded to the owning
 * activity's onClickHandle through activityHandler.
 */
package com.weltetia.app.mall.bundle.jdrhsdk.n;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.mall.bundle.jdrhsdk.RallaViaHandleActivity;
import com.weltetia.app.mall.bundle.jdrhsdk.R;
import com.weltetia.tracker.EventCollector;

import dortanor2.FileChecksum;
import dortanor2.TypefaceLoader;

public class VerifyHandleFragment extends ResponsiveFragment
{
  /**
   * The content strings are read only in onCreateView, so changes made after the view exists do
   * not reach the widgets.
   */
  public String buttonText;
  public String dangerContent;
  public String iconUrl;
  public ImageView iconView;
  public String pleaseContent;
  /**
   * While this is null, button taps are still tracked but trigger nothing else.
   */
  public RallaViaHandleActivity.ClickHandler activityHandler = null;
  public LinearLayout buttonContainer;
  public TextView dangerText;
  public TextView pleaseText;
  public Button verifyButton;

  /**
   * The corner array holds an x and a y radius for each of the four corners, which is why it has
   * eight entries; the zero-width stroke draws no border.
   */
  public static GradientDrawable createRoundedBackground(int radiusPx)
  {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
    gradientDrawable.setColors(new int[] { -45718, -381927 });
    float radius = radiusPx;
    gradientDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
    gradientDrawable.setStroke(0, 0);
    return gradientDrawable;
  }

  @Override
  public final void applyLayout(FragmentActivity context)
  {
    // The compact branch uses smaller numbers (icon 100, button 343 by 48) and the other branch
    // larger ones (icon 280, button 460 by 120); every number goes through the scalers, not
    // straight to pixels.
    if (FileChecksum.isCompactScreen(context))
    {
      setViewSizeWithWidth(context, this.iconView, 100, 100);
      setMarginsDp(context, this.iconView, 24);
      setMarginsDp(context, this.buttonContainer, 148);
      FileChecksum.applyTextStyle(this.dangerText);
      setTextSizeDp(context, this.dangerText, 18);
      FileChecksum.applyTextStyle(this.pleaseText);
      setTextSizeDp(context, this.pleaseText, 14);
      Button button = this.verifyButton;
      if (button != null)
      {
        Typeface typeface = TypefaceLoader.load(button.getContext());
        if (typeface != null) {
          button.setTypeface(typeface);
        }
      }
      // Inside this branch the compact check already holds, so the text size is always
      // scaleCompact of 16.
      this.verifyButton.setTextSize(0, FileChecksum.isCompactScreen(context) ? FileChecksum.scaleCompact(context, 16) : FileChecksum.scaleLarge(context, 16));
      // A radius of 24 is half the 48 height given to the button below, so the ends come out fully
      // rounded when both values scale alike.
      this.verifyButton.setBackground(createRoundedBackground(FileChecksum.scaleCompact(context, 24)));
      setViewSizeWithWidth(context, this.verifyButton, 343, 48);
      setMarginsDp(context, this.verifyButton, 48);
    }
    else
    {
      setViewSizeWithWidth(context, this.iconView, 280, 280);
      setMarginsDp(context, this.iconView, 124);
      setMarginsDp(context, this.buttonContainer, 444);
      FileChecksum.applyTextStyle(this.dangerText);
      setTextSizeDp(context, this.dangerText, 40);
      FileChecksum.applyTextStyle(this.pleaseText);
      setTextSizeDp(context, this.pleaseText, 32);
      Button button = this.verifyButton;
      if (button != null)
      {
        Typeface typeface = TypefaceLoader.load(button.getContext());
        if (typeface != null) {
          button.setTypeface(typeface);
        }
      }
      this.verifyButton.setBackground(createRoundedBackground(FileChecksum.scaleLarge(context, 66)));
      this.verifyButton.setTextSize(0, FileChecksum.isCompactScreen(context) ? FileChecksum.scaleCompact(context, 40) : FileChecksum.scaleLarge(context, 40));
      setViewSizeWithWidth(context, this.verifyButton, 460, 120);
      setMarginsDp(context, this.verifyButton, 60);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated with no parent, so the XML root's layout params are dropped, and the container
    // argument goes unused.
    View view = inflater.inflate(R.layout.jdrhsdk_fragment_verify_handle, null);
    this.iconView = view.findViewById(R.id.jdrhsdk_fragment_verfify_main_icon);
    this.buttonContainer = view.findViewById(R.id.jdrhsdk_fragment_verify_main_text_button);
    this.dangerText = view.findViewById(R.id.jdrhsdk_fragment_dangerous_text);
    this.pleaseText = view.findViewById(R.id.jdrhsdk_fragement_please_text);
    this.verifyButton = view.findViewById(R.id.jdrhsdk_fragment_verify_button);
    this.verifyButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        EventCollector.onViewPreClickedStatic(v);
        RallaViaHandleActivity.ClickHandler handler = VerifyHandleFragment.this.activityHandler;
        if (handler != null) {
          handler.activity.onClickHandle();
        }
      }
    });
    // A null or empty iconUrl falls back to a fixed default image address.
    FileChecksum.loadImage(TextUtils.isEmpty(this.iconUrl)? "https://cdn.example/mobilecal/verify_icon.webp" : this.iconUrl, this.iconView);
    // Null content keeps the layout's text while an empty string clears it; the button text, by
    // contrast, is replaced only when it is non-empty.
    if (this.dangerContent != null) {
      this.dangerText.setText(this.dangerContent);
    }
    if (this.pleaseContent != null) {
      this.pleaseText.setText(this.pleaseContent);
    }
    if (!TextUtils.isEmpty(this.buttonText)) {
      this.verifyButton.setText(this.buttonText);
    }
    // Layout runs last because applyLayout touches every bound view.
    applyLayout(getActivity());
    return view;
  }

  public interface Callback
  {
  }
}

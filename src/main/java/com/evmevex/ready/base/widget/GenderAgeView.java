/*
 * Shows a small badge with a user's age and a gender icon over a background chosen by gender.
 * update sets the text, icon and background, then hides the whole badge when neither the age nor
 * the icon is visible.
 */
package com.evmevex.ready.base.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmevex.ready.R;
import com.evmevex.ready.login.ReadyUser;

public class GenderAgeView extends FrameLayout {
    private View bg;
    private TextView age_text;
    private ImageView gender_img;
    public GenderAgeView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GenderAgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GenderAgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GenderAgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_gender_age, null);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The inflated root carries the background and is the view that is shown or hidden as a
        // whole.
        bg = view;
        age_text = view.findViewById(R.id.text_user_age);
        gender_img = view.findViewById(R.id.img_user_gender);
    }

    public void update(int gender, String age) {
        // An age of "0" hides the text; a null age is not equal to "0", so the text stays visible
        // but empty.
        if (TextUtils.equals(age, "0")) {
            age_text.setVisibility(GONE);
        } else {
            age_text.setVisibility(VISIBLE);
        }
        age_text.setText(age);
        // The male code selects the male style and the female code the female style. Any other
        // value gets the default background with no icon.
        if (gender == ReadyUser.Companion.getMaleCode()) {
            bg.setBackgroundResource(R.drawable.bg_gender_male);
            gender_img.setBackgroundResource(R.drawable.icon_male_small);
            gender_img.setVisibility(VISIBLE);
        } else if (gender == ReadyUser.Companion.getFemaleCode()) {
            bg.setBackgroundResource(R.drawable.bg_gender_female);
            gender_img.setBackgroundResource(R.drawable.icon_female_small);
            gender_img.setVisibility(VISIBLE);
        } else {
            bg.setBackgroundResource(R.drawable.bg_gender_default);
            gender_img.setVisibility(GONE);
        }

        // Only VISIBLE or GONE is set above, so exactly one branch runs: the badge is hidden when
        // both are GONE and shown otherwise.
        if (age_text.getVisibility() == GONE && gender_img.getVisibility() == GONE) {
            bg.setVisibility(GONE);
        } else if (age_text.getVisibility() == VISIBLE || gender_img.getVisibility() == VISIBLE) {
            bg.setVisibility(VISIBLE);
        }
    }
}

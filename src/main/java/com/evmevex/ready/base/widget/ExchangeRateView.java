/*
 * Shows a conversion line for an amount: given coins it shows both the diamond and the
 * local-currency equivalents, given diamonds only the local-currency one. Text size, text colour
 * and icon size come from XML attributes, with defaults of 18dp, #5C4406 and 10dp, and are applied
 * once to the four text views and the icon of the inflated layout. ExchangeRateUtil supplies the
 * rates and the currency symbol, and the two display methods switch which children are visible and
 * format the numbers in US style.
 */
package com.evmevex.ready.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmevex.ready.R;
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil;
import com.evmevex.ready.base.utils.DpUtil;
import com.evmevex.ready.base.utils.Logger;
import com.evmevex.ready.base.utils.TextFontUtil;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 带有 icon 与数值的文本，用以显示比例或数值
 * 例：1个钻石 ~2元
 * 提供字体颜色设置、尺寸设置等功能
 */
public class ExchangeRateView extends FrameLayout {

    /**
     * These are set from XML attributes. A view built in code has null attrs, so the defaults
     * are used.
     */
    private float iconSize;
    /**
     * Held in pixels, so init sets it with COMPLEX_UNIT_PX to keep it from being scaled a second
     * time.
     */
    private float textSize;
    private int textColor;

    private TextView tv_equal_1;
    private TextView tv_equal_2;
    private TextView tv_equal_diamond;
    private TextView tv_equal_dollar;
    private ImageView iv_icon;

    public ExchangeRateView(@NonNull Context context) {
        this(context, null);
    }

    public ExchangeRateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExchangeRateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // Attributes are read by index within the ExchangeRateView styleable: 0 for icon size,
            // 1 for colour, 2 for text size.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExchangeRateView);

            iconSize = a.getDimension(0, DpUtil.Companion.dp2px(10.0F));
            textSize = a.getDimension(2, DpUtil.Companion.dp2px(18));
            textColor = a.getColor(1, Color.parseColor("#5C4406"));

            // The TypedArray must be recycled once it has been read.
            a.recycle();
        } else {
            iconSize = DpUtil.Companion.dp2px(10.0F);
            textSize = DpUtil.Companion.dp2px(18);
            textColor = Color.parseColor("#5C4406");
        }

        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent and added as this frame's single child at the end of init.
        View parent = LayoutInflater.from(context).inflate(R.layout.exchange_rate, null, false);

        tv_equal_1 = parent.findViewById(R.id.tv_equal_1);
        tv_equal_2 = parent.findViewById(R.id.tv_equal_2);
        tv_equal_diamond = parent.findViewById(R.id.tv_equal_diamond);
        tv_equal_dollar = parent.findViewById(R.id.tv_equal_dollar);
        iv_icon = parent.findViewById(R.id.iv_icon);

        tv_equal_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_equal_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_equal_diamond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_equal_dollar.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        tv_equal_1.setTextColor(textColor);
        tv_equal_2.setTextColor(textColor);
        tv_equal_diamond.setTextColor(textColor);
        tv_equal_dollar.setTextColor(textColor);

        // Only the icon's width and height change; its other layout parameters from the XML stay
        // as they are.
        ViewGroup.LayoutParams lp = iv_icon.getLayoutParams();
        lp.width = (int) iconSize;
        lp.height = (int) iconSize;
        iv_icon.setLayoutParams(lp);

        // Only the two amount texts get the custom typeface.
        TextFontUtil.Companion.applyTypeface(tv_equal_diamond);
        TextFontUtil.Companion.applyTypeface(tv_equal_dollar);
        addView(parent);

        // Logs the resolved text and icon sizes in pixels.
        Logger.Companion.log("xzy_log", textSize + "........." + iconSize);
    }

    /**
     * 显示通过 金币数 换算 钻石和美元对应的数量
     */
    public void equalGold(Long gold) {
        // Both amounts are worked out from the same coin count and then shown together.
        double diamond  = ExchangeRateUtil.Companion.coinsToDiamonds(gold);
        double dollar = ExchangeRateUtil.Companion.coinsToLocalCurrency(gold);
        setGoldEqual(diamond, dollar);
    }

    /**
     * 显示通过 钻石数 换算 美元对应的数量
     */
    public void equalDiamond(Long diamond) {
        double dollar = ExchangeRateUtil.Companion.diamondsToLocalCurrency(diamond);
        setDiamondEqual(dollar);
    }

    /**
     * Replaces the attribute colour on all four texts, whether visible or not.
     */
    public void setTextColor(int color) {
        tv_equal_1.setTextColor(color);
        tv_equal_2.setTextColor(color);
        tv_equal_diamond.setTextColor(color);
        tv_equal_dollar.setTextColor(color);
        invalidate();
    }

    private void setGoldEqual(Double diamond, Double dollar) {
        // Every text and the icon are made visible, undoing any hiding done by setDiamondEqual.
        tv_equal_1.setVisibility(View.VISIBLE);
        tv_equal_2.setVisibility(View.VISIBLE);
        tv_equal_diamond.setVisibility(View.VISIBLE);
        tv_equal_dollar.setVisibility(View.VISIBLE);

        iv_icon.setVisibility(View.VISIBLE);

        // US grouping and decimal point, at most three fraction digits by default: 1234.5678 is
        // shown as "1,234.568".
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        String diamondString = nf.format(diamond);
        String dollarString = nf.format(dollar);

        tv_equal_diamond.setText(diamondString);
        // The currency symbol is put straight before the number with no space between them.
        tv_equal_dollar.setText(ExchangeRateUtil.Companion.getCurrencySymbol() + dollarString);
        invalidate();
    }

    private void setDiamondEqual(Double dollar) {
        // The leading text, the diamond amount and the icon are hidden, leaving only tv_equal_2
        // and the currency amount.
        tv_equal_1.setVisibility(View.GONE);
        tv_equal_2.setVisibility(View.VISIBLE);
        tv_equal_diamond.setVisibility(View.GONE);
        tv_equal_dollar.setVisibility(View.VISIBLE);

        iv_icon.setVisibility(View.GONE);

        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        String dollarString = nf.format(dollar);

        tv_equal_dollar.setText(ExchangeRateUtil.Companion.getCurrencySymbol() + dollarString);
        invalidate();
    }
}

package com.mellario.idphotomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.idphotomaker.util.ViewSizeUtil;

/**
 * Minus button, amount and plus button. The amount stays within 1 and the storage set by
 * setGoods_storage, and every change goes to the listener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    private int amount = 1;
    private int goods_storage = 1;
    private OnAmountChangeListener mListener;
    private TextView btnDecrease;
    private TextView etAmount;
    private TextView btnIncrease;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnDecrease = makeTextView(context, "-");
        btnDecrease.setOnClickListener(this);
        etAmount = makeTextView(context, String.valueOf(amount));
        btnIncrease = makeTextView(context, "+");
        btnIncrease.setOnClickListener(this);
        addView(btnDecrease);
        addView(etAmount);
        addView(btnIncrease);
    }

    private TextView makeTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setMinWidth(ViewSizeUtil.dp2px(context, 32));
        return textView;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        if (amount > goods_storage) {
            setAmount(Math.max(1, goods_storage));
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        mListener = onAmountChangeListener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnDecrease && amount > 1) {
            setAmount(amount - 1);
        } else if (v == btnIncrease && amount < goods_storage) {
            setAmount(amount + 1);
        }
    }

    private void setAmount(int newAmount) {
        amount = newAmount;
        etAmount.setText(String.valueOf(amount));
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }
}

/*
 * Lets the user pick one of eight face styles and switch between a man set and a woman set,
 * reporting each choice along with its large drawable. Each index from 0 to 7 maps to one button
 * and to the same slot in three parallel arrays per sex: gray for unselected, colored for
 * selected, and a large version passed to the listener. setup paints all buttons gray for the
 * current sex and then highlights the starting index. Taps go through onClick to changeFaceState
 * or changeSexState, which repaint the buttons and call noticeListener.
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mellario.idphotomaker.R;

/**
 * 描述：选择面部界面
 */
public class ChooseFaceView extends LinearLayout implements View.OnClickListener {

    public interface OnFacesChangeListener {
        void onFacesChange(int sex, int faceIndex, int hdId);
    }

    /**
     * These values also choose which arrays getFaces and getHDFaces read from, and any other value
     * makes both return -1.
     */
    public static final int SEXUAL_MAN = 1;
    public static final int SEXUAL_WOMAN = 2;

    /**
     * The (Context, int, int) constructor sets this before setup, while the XML constructors keep
     * SEXUAL_MAN.
     */
    private int mCurrentSex = SEXUAL_MAN;
    /**
     * The button currently showing the selected drawable. It is null until the first
     * changeFaceState, so that call has nothing to un-highlight.
     */
    private ImageButton mSelectedView = null;
    private OnFacesChangeListener mOnFacesChangeListener;

    private ImageButton mOneIb;
    private ImageButton mTwoIb;
    private ImageButton mThreeIb;
    private ImageButton mFourIb;
    private ImageButton mFiveIb;
    private ImageButton mSixIb;
    private ImageButton mSevenIb;
    private ImageButton mEightIb;

    /**
     * All six arrays are indexed by face position and must keep the same order and length of 8 to
     * match the eight buttons.
     */
    private int[] normManFaces = new int[]{
            R.drawable.ic_man_one_l_gray,
            R.drawable.ic_man_two_l_gray,
            R.drawable.ic_man_three_l_gray,
            R.drawable.ic_man_four_l_gray,
            R.drawable.ic_man_five_l_gray,
            R.drawable.ic_man_six_l_gray,
            R.drawable.ic_man_seven_l_gray,
            R.drawable.ic_man_eight_l_gray
    };
    private int[] selectedManFaces = new int[]{
            R.drawable.ic_man_one_l,
            R.drawable.ic_man_two_l,
            R.drawable.ic_man_three_l,
            R.drawable.ic_man_four_l,
            R.drawable.ic_man_five_l,
            R.drawable.ic_man_six_l,
            R.drawable.ic_man_seven_l,
            R.drawable.ic_man_eight_l
    };
    private int[] hdManFaces = new int[]{
            R.drawable.ic_man_one_b,
            R.drawable.ic_man_two_b,
            R.drawable.ic_man_three_b,
            R.drawable.ic_man_four_b,
            R.drawable.ic_man_five_b,
            R.drawable.ic_man_six_b,
            R.drawable.ic_man_seven_b,
            R.drawable.ic_man_eight_b
    };

    private int[] normalWomanFaces = new int[]{
            R.drawable.ic_woman_one_l_gray,
            R.drawable.ic_woman_two_l_gray,
            R.drawable.ic_woman_three_l_gray,
            R.drawable.ic_woman_four_l_gray,
            R.drawable.ic_woman_five_l_gray,
            R.drawable.ic_woman_six_l_gray,
            R.drawable.ic_woman_seven_l_gray,
            R.drawable.ic_woman_eight_l_gray
    };
    private int[] selectedWomanFaces = new int[]{
            R.drawable.ic_woman_one_l,
            R.drawable.ic_woman_two_l,
            R.drawable.ic_woman_three_l,
            R.drawable.ic_woman_four_l,
            R.drawable.ic_woman_five_l,
            R.drawable.ic_woman_six_l,
            R.drawable.ic_woman_seven_l,
            R.drawable.ic_woman_eight_l
    };
    private int[] hdWomanFaces = new int[]{
            R.drawable.ic_woman_one_b,
            R.drawable.ic_woman_two_b,
            R.drawable.ic_woman_three_b,
            R.drawable.ic_woman_four_b,
            R.drawable.ic_woman_five_b,
            R.drawable.ic_woman_six_b,
            R.drawable.ic_woman_seven_b,
            R.drawable.ic_woman_eight_b
    };

    /**
     * Must stay paired with mSelectedView, because changeFaceState uses it to restore the old
     * button's gray image.
     */
    private int mSelectedFaceIndex = 0;

    /**
     * sex and selectIndex are stored before setup so that its painting uses them. A selectIndex
     * outside 0 to 7 leaves no face highlighted, and getHDFace then throws
     * ArrayIndexOutOfBoundsException.
     */
    public ChooseFaceView(Context context, int sex, int selectIndex) {
        super(context);
        mCurrentSex = sex;
        mSelectedFaceIndex = selectIndex;
        setup(context);
    }

    public ChooseFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ChooseFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    public void setOnFacesChangeListener(OnFacesChangeListener onFacesChangeListener) {
        mOnFacesChangeListener = onFacesChangeListener;
    }

    /**
     * The button fields must be assigned before changAllFaces reads them. The initial
     * changeFaceState also calls noticeListener, but no listener can be set during construction,
     * so that first selection is never reported.
     */
    private void setup(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.choose_face_view, this, true);
        v.findViewById(R.id.sex_ib).setOnClickListener(this);
        mOneIb = v.findViewById(R.id.one_iv);
        mOneIb.setOnClickListener(this);
        mTwoIb = v.findViewById(R.id.two_iv);
        mTwoIb.setOnClickListener(this);
        mThreeIb = v.findViewById(R.id.three_iv);
        mThreeIb.setOnClickListener(this);
        mFourIb = v.findViewById(R.id.four_iv);
        mFourIb.setOnClickListener(this);
        mFiveIb = v.findViewById(R.id.five_iv);
        mFiveIb.setOnClickListener(this);
        mSixIb = v.findViewById(R.id.six_iv);
        mSixIb.setOnClickListener(this);
        mSevenIb = v.findViewById(R.id.seven_iv);
        mSevenIb.setOnClickListener(this);
        mEightIb = v.findViewById(R.id.eight_iv);
        mEightIb.setOnClickListener(this);
        changAllFaces(mCurrentSex);
        if (mSelectedFaceIndex == 0) {
            changeFaceState(mOneIb, 0);
        } else if (mSelectedFaceIndex == 1) {
            changeFaceState(mTwoIb, 1);
        } else if (mSelectedFaceIndex == 2) {
            changeFaceState(mThreeIb, 2);
        } else if (mSelectedFaceIndex == 3) {
            changeFaceState(mFourIb, 3);
        } else if (mSelectedFaceIndex == 4) {
            changeFaceState(mFiveIb, 4);
        } else if (mSelectedFaceIndex == 5) {
            changeFaceState(mSixIb, 5);
        } else if (mSelectedFaceIndex == 6) {
            changeFaceState(mSevenIb, 6);
        } else if (mSelectedFaceIndex == 7) {
            changeFaceState(mEightIb, 7);
        }
    }

    @Override
    public void onClick(View v) {
        // The sex button toggles the face set, and each face button passes its own fixed index
        // from 0 to 7.
        switch (v.getId()) {
            case R.id.sex_ib:
                changeSexState(v);
                break;
            case R.id.one_iv:
                changeFaceState(v, 0);
                break;
            case R.id.two_iv:
                changeFaceState(v, 1);
                break;
            case R.id.three_iv:
                changeFaceState(v, 2);
                break;
            case R.id.four_iv:
                changeFaceState(v, 3);
                break;
            case R.id.five_iv:
                changeFaceState(v, 4);
                break;
            case R.id.six_iv:
                changeFaceState(v, 5);
                break;
            case R.id.seven_iv:
                changeFaceState(v, 6);
                break;
            case R.id.eight_iv:
                changeFaceState(v, 7);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the large drawable for the current selection. For example, woman with index 2 gives
     * ic_woman_three_b.
     */
    public int getHDFace() {
        return getHDFaces(mCurrentSex, mSelectedFaceIndex);
    }

    /**
     * Toggles the sex, swaps the toggle icon, repaints every face gray and then reselects index 0.
     * The listener hears index 0 twice: once from changeFaceState and again from the
     * noticeListener call after it.
     */
    private void changeSexState(View v) {
        if (v instanceof ImageButton) {
            ImageButton imageButton = (ImageButton) v;
            mCurrentSex = mCurrentSex == SEXUAL_MAN ? SEXUAL_WOMAN : SEXUAL_MAN;
            imageButton.setImageDrawable(getResources().getDrawable(mCurrentSex == SEXUAL_MAN ? R.drawable.ic_man :
                    R.drawable.ic_woman));
            changAllFaces(mCurrentSex);
            changeFaceState(mOneIb, 0);
            noticeListener(mCurrentSex, 0);
        }
    }

    /**
     * Paints the unselected drawable on every button but leaves mSelectedView and the index
     * untouched.
     */
    private void changAllFaces(int sex) {
        mOneIb.setImageDrawable(getResources().getDrawable(getFaces(sex, 0, false)));
        mTwoIb.setImageDrawable(getResources().getDrawable(getFaces(sex, 1, false)));
        mThreeIb.setImageDrawable(getResources().getDrawable(getFaces(sex, 2, false)));
        mFourIb.setImageDrawable(getResources().getDrawable(getFaces(sex, 3, false)));
        mFiveIb.setImageDrawable(getResources().getDrawable(getFaces(sex, 4, false)));
        mSixIb.setImageDrawable(getResources().getDrawable(getFaces(sex, 5, false)));
        mSevenIb.setImageDrawable(getResources().getDrawable(getFaces(sex, 6, false)));
        mEightIb.setImageDrawable(getResources().getDrawable(getFaces(sex, 7, false)));
    }

    /**
     * Grays the previous button using the old index before overwriting it, then highlights v and
     * notifies the listener. Views that are not ImageButtons are ignored. Tapping the face that is
     * already selected still repaints it and notifies again.
     */
    private void changeFaceState(View v, int index) {
        if (v instanceof ImageButton) {
            if (mSelectedView != null) {
                mSelectedView.setImageDrawable(getResources().getDrawable(getFaces(mCurrentSex,
                        mSelectedFaceIndex, false)));
            }
            mSelectedView = (ImageButton) v;
            mSelectedFaceIndex = index;
            mSelectedView.setImageDrawable(getResources().getDrawable(getFaces(mCurrentSex,
                    mSelectedFaceIndex, true)));
            noticeListener(mCurrentSex, mSelectedFaceIndex);
        }
    }

    /**
     * Resolves the large drawable here so that listeners need no access to the arrays.
     */
    private void noticeListener(int sex, int faceIndex) {
        if (mOnFacesChangeListener != null) {
            int hdId = getHDFaces(sex, faceIndex);
            mOnFacesChangeListener.onFacesChange(sex, faceIndex, hdId);
        }
    }



    /**
     * Picks the array by sex and then by the selected flag. For example, (SEXUAL_MAN, 3, false)
     * returns ic_man_four_l_gray. An index outside 0 to 7 throws for either known sex.
     */
    private int getFaces(int sex, int index, boolean selected) {
        return (sex == SEXUAL_MAN ? (selected ? selectedManFaces[index] : normManFaces[index]) : (sex == SEXUAL_WOMAN ?
                (selected ? selectedWomanFaces[index] : normalWomanFaces[index]) : -1));
    }

    /**
     * Does the same lookup against the large arrays and returns -1 for an unknown sex.
     */
    private int getHDFaces(int sex, int index) {
        return (sex == SEXUAL_MAN ? hdManFaces[index] : (sex == SEXUAL_WOMAN ? hdWomanFaces[index] : -1));
    }
}

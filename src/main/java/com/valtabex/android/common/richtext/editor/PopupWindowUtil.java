/*
 * Shows a content view as a popup centred horizontally above an anchor view, with room left for
 * the triangle view it contains, and routes clicks on its known controls to one listener.
 * showPopupWindow stores the caller's context and the new popup in static fields, so each call
 * replaces the previous ones. It measures the popup, anchor and triangle with unspecified specs,
 * wires whichever control groups the layout has, computes screen coordinates and shows the popup.
 * On dismiss, setBackgroundAlpha uses the stored context to set the window alpha back to fully
 * opaque.
 */
package com.valtabex.android.common.richtext.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtabex.android.common.R;

/**
 * 功能描述：在锚点控件上方显示带三角的弹窗
 */
public class PopupWindowUtil {


    public static PopupWindow popupWindow;
    private static Context mContext;
    /**
     * The view must contain a SanJiaoView with id sanjiaoView and a LinearLayout with id
     * sanJiao_card, or the later measure and location calls fail; the returned popup is also kept
     * in popupWindow.
     */
    public static PopupWindow showPopupWindow(final Context context, View view, View anchor , int width, View.OnClickListener OnClickListener){

       // Kept for setBackgroundAlpha, which runs later from the dismiss listener and casts this to
       // Activity.
       mContext = context;

        // The final true makes the popup focusable, so it takes key and touch input while it is
        // shown.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
        /**
         * 设置popupWindow屏幕外可触碰
         */
        popupWindow.setOutsideTouchable(true);
        SanJiaoView sjv = view.findViewById(R.id.sanjiaoView);
        LinearLayout select_pop = view.findViewById(R.id.sanJiao_card);


        popupWindow.setTouchable(true);
        // A non-null background lets a touch outside the popup dismiss it on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];

        int[] layout_location = new int[2];
        select_pop.getLocationOnScreen(layout_location);
        anchor.getLocationOnScreen(location);

        /**
         * 获取控件宽度
         */
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        int measuredWidth = view.getMeasuredWidth();
        //  测量高度
        int measuredHeight = view.getMeasuredHeight();
        //点击控件宽度
        anchor.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        int anchorMeasuredWidth = anchor.getMeasuredWidth();
        /**
         * sjv控件高度
         */
        sjv.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        int sjvMeasuredHeight = sjv.getMeasuredHeight();

        TextView tv_b = view.findViewById(R.id.tv_b);
        ImageView img_t = view.findViewById(R.id.img_t);
        ImageView img_u = view.findViewById(R.id.img_u);
        LinearLayout ly_point = view.findViewById(R.id.ly_point);
        TextView tv_l = view.findViewById(R.id.tv_l);

        /**
         * 查找各按钮控件
         */
        ImageView img_h1 = view.findViewById(R.id.img_h1);
        ImageView img_h2 = view.findViewById(R.id.img_h2);
        ImageView img_h3 = view.findViewById(R.id.img_h3);
        ImageView img_zw = view.findViewById(R.id.img_zw);

        LinearLayout ly_red = view.findViewById(R.id.ly_red);
        LinearLayout ly_orange  = view.findViewById(R.id.ly_orange);
        LinearLayout ly_yellow  = view.findViewById(R.id.ly_yellow);
        LinearLayout ly_violet  = view.findViewById(R.id.ly_violet);
        LinearLayout ly_blue  = view.findViewById(R.id.ly_blue);
        LinearLayout ly_black  = view.findViewById(R.id.ly_black);
        LinearLayout ly_white  = view.findViewById(R.id.ly_white);



        // Each group is guarded only by one member, so a layout that has tv_b must also have
        // img_t, img_u, ly_point and tv_l, and likewise for the other two groups.
        if(tv_b != null){
            tv_b.setOnClickListener(OnClickListener);
            img_t.setOnClickListener(OnClickListener);
            img_u.setOnClickListener(OnClickListener);
            ly_point.setOnClickListener(OnClickListener);
            tv_l.setOnClickListener(OnClickListener);
        }
        if(img_h1 != null){
            //h1  h2  h3  植物
            img_h1.setOnClickListener(OnClickListener);
            img_h2.setOnClickListener(OnClickListener);
            img_h3.setOnClickListener(OnClickListener);
            img_zw.setOnClickListener(OnClickListener);
        }
        if(ly_white != null){
            ly_red.setOnClickListener(OnClickListener);
            ly_orange.setOnClickListener(OnClickListener);
            ly_yellow.setOnClickListener(OnClickListener);
            ly_violet.setOnClickListener(OnClickListener);
            ly_blue.setOnClickListener(OnClickListener);
            ly_black.setOnClickListener(OnClickListener);
            ly_white.setOnClickListener(OnClickListener);
        }

        /**
         * 获得anchor在屏幕上的位置x，y
         *  x ：控件的x坐标 + 控件宽度/2 - popupWindow宽度/2
         *  y ：控件y坐标 - popupWindow高度 - 三角控件高度
         */
        int x = location[0] + anchorMeasuredWidth / 2 -
                measuredWidth / 2;
        int y = location[1]  - measuredHeight  -  sjvMeasuredHeight;
        Log.e(x +" ",y+"" );
        // Gravity 0 makes x and y offsets from the top-left of the screen, matching
        // getLocationOnScreen.
        popupWindow.showAtLocation(anchor,0, x, y);
        //关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new poponDismissListener());

        return popupWindow;
    }
    public  static void setBackgroundAlpha(float bgAlpha) {
        // The stored context must be an Activity or this cast throws; a value of 1 restores full
        // opacity.
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)mContext).getWindow().setAttributes(lp);
    }
    static class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setBackgroundAlpha(1f);

        }
    }
}

/*
 * Shows a privacy-policy consent overlay on an activity when the stored "privacy_switch" value is
 * 1, and keeps the checkbox state in a static flag. init inflates the layout, adds it over the
 * activity content, raises its container by a dp margin, opens PolicyActivity when the underlined
 * text is tapped, and passes each checkbox change to the flag, an analytics event and the caller's
 * listener. isChecked reads that flag later and shows a toast when it is false.
 */
package com.transsion.gamead.policy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.core.utils.ToastUtil;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;

/**
 * 广告隐私协议弹窗
 */
public class GamePolicy {
    /**
     * Starts as true, so isChecked passes when init returned early and no overlay was shown; only
     * a checkbox change can set it to false.
     */
    static boolean agreed = true;

    public static void init(Activity activity, int bottomMargin, CompoundButton.OnCheckedChangeListener listener) {
        // A missing key reads as 2, so the overlay appears only when the stored value is exactly
        // 1.
        int ami = EncryptedSpUtil.getSecuritySp().getInt("privacy_switch", 2);
        if (ami != 1) return;

        //广告隐私协议
        View policyDialog = activity.getLayoutInflater().inflate(R.layout.layout_policy, null);
        TextView tvPrivacy = policyDialog.findViewById(R.id.textview_policy);
        // 添加下划线
        tvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.getPaint().setAntiAlias(true);
        // The overlay is added with full width and height on top of the existing content view, not
        // shown as a separate dialog window.
        activity.addContentView(policyDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PolicyActivity.class));
            }
        });
        LinearLayout linearLayout = policyDialog.findViewById(R.id.linearlayout_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        // bottomMargin is in dp and is converted to pixels with truncation, e.g. 20 dp at density
        // 2.0 gives 40 px. The cast above requires the container's parent in the layout to be a
        // FrameLayout.
        layoutParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) bottomMargin, activity.getResources().getDisplayMetrics()));
        linearLayout.setLayoutParams(layoutParams);
        CheckBox cbAgree = policyDialog.findViewById(R.id.checkbox_agree);
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The static flag is updated before the caller's listener runs, so a listener that
                // calls isChecked already sees the new value.
                agreed = isChecked;
                GameAdUtils.trackEvent("privacy","click","state", String.valueOf(isChecked));
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    public static boolean isChecked() {
        if (!agreed) {
            ToastUtil.showToast("Please tick the Privacy Policy");
        }
        return agreed;
    }
}

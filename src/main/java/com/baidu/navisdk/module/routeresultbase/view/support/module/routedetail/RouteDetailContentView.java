/*
 * A row view for a route-detail list that inflates a fixed layout into itself and fills it from
 * one item. Item kind 1 draws a start row and kind 3 draws an end row. Any other kind draws a step
 * row, whose icon comes from the turn index and whose text comes from the comma-separated
 * instructions. The background drawable alternates between center and down variants, and the
 * current variant is remembered in the view's tag so it is only replaced when it changes.
 */
package com.baidu.navisdk.module.routeresultbase.view.support.module.routedetail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.entity.pb.Cars;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.module.routeresultbase.logic.calcroute.model.e;
import com.baidu.navisdk.ui.util.b;
import com.baidu.navisdk.ui.widget.recyclerview.structure.view.IRecyclerViewLifeCycle;

/**
 * 路线详情内容项
 */

public class RouteDetailContentView extends RelativeLayout implements IRecyclerViewLifeCycle {
    /**
     * titleView shows the main line of text and subtitleView shows the secondary line.
     */
    private TextView           titleView;
    private TextView           subtitleView;
    private View         topLineView;
    private View         bottomLineView;
    private ImageView    iconView;
    private View         connectorView;
    private View         backgroundView;

    /**
     * Both constructors inflate the same layout.
     */
    public RouteDetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RouteDetailContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout as children of this view.
        inflate(getContext(), R.layout.nsdk_layout_route_result_detail_item, this);
    }

    private void setData(@NonNull a routeDetailItem) {
        // Returns without changes when the item has no model or the model has no steps.
        if (routeDetailItem.b() == null) {
            return;
        }

        Cars.Content.Steps steps = null;
        e routeModel = routeDetailItem.b();
        if (routeModel != null) {
            steps = routeModel.a();
        }

        if (steps == null) {
            return;
        }
        /**
         * 起点
         */
        if (routeDetailItem.a() == 1) {
            // Start row: the place text, the start label and the start icon, with the top line
            // hidden and the connector shown.
            setPlaceText(titleView, steps);
            subtitleView.setText(R.string.nsdk_route_result_detail_start_point);
            topLineView.setVisibility(View.INVISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.nsdk_map_route_start);
            connectorView.setVisibility(View.VISIBLE);
            // The == compares references. It matches because setTag stores the same interned
            // literal "down", so a tag set from any other String instance would not match.
            if (backgroundView.getTag() == "down") {
                backgroundView.setBackgroundDrawable(b.f(R.drawable.nsdk_route_result_center_background));
            }
            backgroundView.setTag("center");

        } else if (routeDetailItem.a() == 3) {
            // End row: same as the start row, but the bottom line is hidden and the connector is
            // gone.
            setPlaceText(titleView, steps);
            subtitleView.setText(R.string.nsdk_route_result_detail_end_point);
            topLineView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.INVISIBLE);
            iconView.setImageResource(R.drawable.nsdk_map_route_end);
            connectorView.setVisibility(View.GONE);
            // When c() is true the row uses the center background, otherwise the down background.
            // Each branch replaces the drawable only if the tag shows a different variant.
            if (routeDetailItem.c()) {
                if (backgroundView.getTag() == "down") {
                    backgroundView.setBackgroundDrawable(b.f(R.drawable.nsdk_route_result_center_background));
                    backgroundView.setTag("center");
                }
            } else {
                if (backgroundView.getTag() != "down") {
                    backgroundView.setBackgroundDrawable(b.f(R.drawable.nsdk_route_result_down_background));
                    backgroundView.setTag("down");
                }
            }

        } else {
            // An index past the end of the icon array falls back to entry 0. For example, with 20
            // entries a turn of 25 uses entry 0.
            int routeTurnIndex = steps.getTurn();
            if (routeTurnIndex >= com.baidu.navisdk.module.routeresultbase.framework.utils.b.a.length) {
                routeTurnIndex = 0;
            }
            int turnIcon = com.baidu.navisdk.module.routeresultbase.framework.utils.b.a[routeTurnIndex];
            iconView.setImageResource(turnIcon);
            topLineView.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
            connectorView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            String[] strings = null;
            // Instructions are split only when they contain a comma. For "A,B", "A" becomes the
            // stripped title and "B" is rendered as HTML in subtitleView. Without a comma, the whole
            // text goes to the title and subtitleView is emptied.
            if (!TextUtils.isEmpty(steps.getInstructions()) && steps.getInstructions().contains(",")) {
                strings = steps.getInstructions().split(",");
            }
            if (titleView != null) {
                if (strings != null && strings.length > 0 && !TextUtils.isEmpty(strings[0])) {
                    titleView.setText(stripHtml(strings[0]));
                } else {
                    titleView.setText(stripHtml(steps.getInstructions()));
                }
            }
            // The icon is overridden from the title text. The ferry check runs second, so a title
            // containing both 步行前往 and 轮渡 shows the ferry icon.
            if (titleView != null && titleView.getText() != null && titleView.getText().toString().contains("步行前往")) {
                iconView.setImageDrawable(b.f(R.drawable.nsdk_map_route_walk));
            }
            if (titleView != null && titleView.getText() != null && titleView.getText().toString().contains("轮渡")) {
                iconView.setImageDrawable(b.f(R.drawable.nsdk_map_route_turn_ferry));
            }
            if (subtitleView != null && strings != null && strings.length > 1 && !TextUtils.isEmpty(strings[1])) {
                subtitleView.setText(Html.fromHtml(strings[1]));
            } else if (subtitleView != null) {
                subtitleView.setText("");
            }
            // Step rows always end with the center tag, switching the drawable back only if it was
            // down.
            if (backgroundView.getTag() == "down") {
                backgroundView.setBackgroundDrawable(b.f(R.drawable.nsdk_route_result_center_background));
            }
            backgroundView.setTag("center");
        }
    }

    /**
     * Shows the text between the first "(" and the last ")" of the instructions, so "到达(北门)" gives
     * "北门". The fixed fallback text is shown when the result is empty.
     */
    private void setPlaceText(TextView view, Cars.Content.Steps step) {
        String placeText = "";
        String instructions = step.getInstructions();
        // Without a ")" after the "(" the fallback text is shown.
        if (!TextUtils.isEmpty(instructions) && instructions.lastIndexOf(")") > instructions.indexOf("(")) {
            placeText = instructions.substring(instructions.indexOf("(") + 1, instructions.lastIndexOf(")"));
        }
        if (!TextUtils.isEmpty(placeText)) {
            view.setText(placeText);
        } else {
            view.setText("地图上的点");
        }
    }

    private String stripHtml(String content) {
        // Removes anything shaped like a tag, so "<b>左转</b>" becomes "左转".
        return content.replaceAll("</?[^>]+>", "");
    }
}
